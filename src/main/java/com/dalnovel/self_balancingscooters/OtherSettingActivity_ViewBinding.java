/*
 * Wires an OtherSettingActivity to its layout. The constructor looks up each view by id and stores
 * most of them in the activity's fields. Clicks on the back image, the unit setting row, the
 * restore button and the close button all go to the activity's single onViewClicked method. The
 * views that carry listeners are also kept in this object's own fields so that unbind can detach
 * them. unbind may run only once, and it sets the activity's bound fields back to null.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

public class OtherSettingActivity_ViewBinding implements Unbinder {
  private OtherSettingActivity target;

  private View backImgView;
  private View unitSettingLyView;
  private View restoreBtnView;
  private View closedBtnView;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set, or
   * the required lookups fail.
   */
  public OtherSettingActivity_ViewBinding(OtherSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws, naming the given description, when the id is missing or the view
   * has the wrong type. A layout that drops one of these ids therefore fails here rather than
   * later with a null field.
   */
  public OtherSettingActivity_ViewBinding(final OtherSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still pending.
    // onViewClicked receives the clicked view and tells the buttons apart by its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.unitSettingLy, "field 'unitSettingLy' and method 'onViewClicked'");
    target.unitSettingLy = Utils.castView(view, R.id.unitSettingLy, "field 'unitSettingLy'", LinearLayout.class);
    unitSettingLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.slidingStartSb = Utils.findRequiredViewAsType(source, R.id.slidingStartSb, "field 'slidingStartSb'", SwitchButton.class);
    target.autoClosedSb = Utils.findRequiredViewAsType(source, R.id.autoClosedSb, "field 'autoClosedSb'", SwitchButton.class);
    target.timeSettingRsb = Utils.findRequiredViewAsType(source, R.id.timeSettingRsb, "field 'timeSettingRsb'", RangeSeekBar.class);
    view = Utils.findRequiredView(source, R.id.restoreBtn, "field 'restoreBtn' and method 'onViewClicked'");
    target.restoreBtn = Utils.castView(view, R.id.restoreBtn, "field 'restoreBtn'", Button.class);
    restoreBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.unitSettingTv = Utils.findRequiredViewAsType(source, R.id.unitSettingTv, "field 'unitSettingTv'", TextView.class);
    target.timeSettingLy = Utils.findRequiredViewAsType(source, R.id.timeSettingLy, "field 'timeSettingLy'", LinearLayout.class);
    target.slidingStartLy = Utils.findRequiredViewAsType(source, R.id.slidingStartLy, "field 'slidingStartLy'", LinearLayout.class);
    // The close button is looked up only to attach the click handler, so the activity has no field
    // for it.
    view = Utils.findRequiredView(source, R.id.closedBtn, "method 'onViewClicked'");
    closedBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OtherSettingActivity target = this.target;
    // Clearing target first makes a second unbind fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.unitSettingLy = null;
    target.slidingStartSb = null;
    target.autoClosedSb = null;
    target.timeSettingRsb = null;
    target.restoreBtn = null;
    target.unitSettingTv = null;
    target.timeSettingLy = null;
    target.slidingStartLy = null;

    // Removing the listeners drops their references to the activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    unitSettingLyView.setOnClickListener(null);
    unitSettingLyView = null;
    restoreBtnView.setOnClickListener(null);
    restoreBtnView = null;
    closedBtnView.setOnClickListener(null);
    closedBtnView = null;
  }
}
