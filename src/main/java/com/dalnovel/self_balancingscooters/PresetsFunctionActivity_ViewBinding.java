/*
 * Connects a PresetsFunctionActivity to the views of its layout and later disconnects them. The
 * constructor looks up each view by id under a root view and stores it in a field of the activity.
 * For the back image and the four preset buttons it also installs a click listener that passes the
 * clicked view to the activity's onViewClicked. Those five views are also kept in this object's
 * own fields so that unbind can detach their listeners. unbind may run only once, after the
 * constructor; it nulls every activity field it set and then removes the listeners.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.kyleduo.switchbutton.SwitchButton;

public class PresetsFunctionActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private PresetsFunctionActivity target;

  /**
   * Kept only so unbind can remove the click listener installed on the back image; the four button
   * view fields below serve the same purpose.
   */
  private View backImgView;

  private View presetBtn1View;

  private View presetBtn2View;

  private View presetBtn3View;

  private View presetBtn4View;

  @UiThread
  public PresetsFunctionActivity_ViewBinding(PresetsFunctionActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // and every id must be found somewhere in that window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PresetsFunctionActivity_ViewBinding(final PresetsFunctionActivity target, View source) {
    this.target = target;

    // Holds the raw view between lookup, cast and listener setup for each view that needs both a
    // typed field and a click listener.
    View view;
    // Fails with an exception naming the field and the method when the id is missing, so a layout
    // without backImg cannot be bound.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener drops rapid repeated clicks; each accepted click passes the view
    // itself to onViewClicked, so the activity must tell the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Each plain lookup both finds and casts the view; a missing id or a view of another class
    // ends the binding with an exception.
    target.Preset_A = Utils.findRequiredViewAsType(source, R.id.Preset_A, "field 'Preset_A'", TextView.class);
    target.PreSettingLy1 = Utils.findRequiredViewAsType(source, R.id.PreSettingLy1, "field 'PreSettingLy1'", LinearLayout.class);
    target.Preset_B = Utils.findRequiredViewAsType(source, R.id.Preset_B, "field 'Preset_B'", TextView.class);
    target.PresetValue_B = Utils.findRequiredViewAsType(source, R.id.PresetValue_B, "field 'PresetValue_B'", TextView.class);
    target.Preset_C = Utils.findRequiredViewAsType(source, R.id.Preset_C, "field 'Preset_C'", TextView.class);
    target.PresetValue_C = Utils.findRequiredViewAsType(source, R.id.PresetValue_C, "field 'PresetValue_C'", TextView.class);
    // The field PresettingLy2 receives the view with id PreSettingLy2, so renaming either side
    // must keep this pairing.
    target.PresettingLy2 = Utils.findRequiredViewAsType(source, R.id.PreSettingLy2, "field 'PresettingLy2'", LinearLayout.class);
    target.Preset_D = Utils.findRequiredViewAsType(source, R.id.Preset_D, "field 'Preset_D'", TextView.class);
    target.PresetValue_D = Utils.findRequiredViewAsType(source, R.id.PresetValue_D, "field 'PresetValue_D'", TextView.class);
    target.Preset_E = Utils.findRequiredViewAsType(source, R.id.Preset_E, "field 'Preset_E'", TextView.class);
    target.PresetValue_E = Utils.findRequiredViewAsType(source, R.id.PresetValue_E, "field 'PresetValue_E'", TextView.class);
    target.PresetStartLy1 = Utils.findRequiredViewAsType(source, R.id.PresetStartLy1, "field 'PresetStartLy1'", LinearLayout.class);
    target.Preset_F = Utils.findRequiredViewAsType(source, R.id.Preset_F, "field 'Preset_F'", TextView.class);
    target.PresetSb_F = Utils.findRequiredViewAsType(source, R.id.PresetSb_F, "field 'PresetSb_F'", SwitchButton.class);
    target.Preset_G = Utils.findRequiredViewAsType(source, R.id.Preset_G, "field 'Preset_G'", TextView.class);
    target.PresetSb_G = Utils.findRequiredViewAsType(source, R.id.PresetSb_G, "field 'PresetSb_G'", SwitchButton.class);
    target.PresetStartLy2 = Utils.findRequiredViewAsType(source, R.id.PresetStartLy2, "field 'PresetStartLy2'", LinearLayout.class);
    target.Preset_H = Utils.findRequiredViewAsType(source, R.id.Preset_H, "field 'Preset_H'", TextView.class);
    target.PresetSb_H = Utils.findRequiredViewAsType(source, R.id.PresetSb_H, "field 'PresetSb_H'", SwitchButton.class);
    // Each of the four preset buttons follows the back image's pattern: lookup, cast to Button,
    // remember the view, and a listener that forwards to the same onViewClicked.
    view = Utils.findRequiredView(source, R.id.PresetBtn1, "field 'PresetBtn1' and method 'onViewClicked'");
    target.PresetBtn1 = Utils.castView(view, R.id.PresetBtn1, "field 'PresetBtn1'", Button.class);
    presetBtn1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.PresetBtn2, "field 'PresetBtn2' and method 'onViewClicked'");
    target.PresetBtn2 = Utils.castView(view, R.id.PresetBtn2, "field 'PresetBtn2'", Button.class);
    presetBtn2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.PresetBtn3, "field 'PresetBtn3' and method 'onViewClicked'");
    target.PresetBtn3 = Utils.castView(view, R.id.PresetBtn3, "field 'PresetBtn3'", Button.class);
    presetBtn3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.PresetBtn4, "field 'PresetBtn4' and method 'onViewClicked'");
    target.PresetBtn4 = Utils.castView(view, R.id.PresetBtn4, "field 'PresetBtn4'", Button.class);
    presetBtn4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.layout_B = Utils.findRequiredViewAsType(source, R.id.layout_B, "field 'layout_B'", LinearLayout.class);
    target.layout_C = Utils.findRequiredViewAsType(source, R.id.layout_C, "field 'layout_C'", LinearLayout.class);
    target.layout_D = Utils.findRequiredViewAsType(source, R.id.layout_D, "field 'layout_D'", LinearLayout.class);
    target.layout_E = Utils.findRequiredViewAsType(source, R.id.layout_E, "field 'layout_E'", LinearLayout.class);
    target.layout_G = Utils.findRequiredViewAsType(source, R.id.layout_G, "field 'layout_G'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PresetsFunctionActivity target = this.target;
    // A repeated call stops here before any field is touched, because the next line clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the activity no longer holds the views once it is
    // unbound.
    target.backImg = null;
    target.Preset_A = null;
    target.PreSettingLy1 = null;
    target.Preset_B = null;
    target.PresetValue_B = null;
    target.Preset_C = null;
    target.PresetValue_C = null;
    target.PresettingLy2 = null;
    target.Preset_D = null;
    target.PresetValue_D = null;
    target.Preset_E = null;
    target.PresetValue_E = null;
    target.PresetStartLy1 = null;
    target.Preset_F = null;
    target.PresetSb_F = null;
    target.Preset_G = null;
    target.PresetSb_G = null;
    target.PresetStartLy2 = null;
    target.Preset_H = null;
    target.PresetSb_H = null;
    target.PresetBtn1 = null;
    target.PresetBtn2 = null;
    target.PresetBtn3 = null;
    target.PresetBtn4 = null;
    target.layout_B = null;
    target.layout_C = null;
    target.layout_D = null;
    target.layout_E = null;
    target.layout_G = null;

    // The listeners are removed through the remembered views because the activity fields were
    // nulled above; removing them also drops each listener's reference to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    presetBtn1View.setOnClickListener(null);
    presetBtn1View = null;
    presetBtn2View.setOnClickListener(null);
    presetBtn2View = null;
    presetBtn3View.setOnClickListener(null);
    presetBtn3View = null;
    presetBtn4View.setOnClickListener(null);
    presetBtn4View = null;
  }
}
