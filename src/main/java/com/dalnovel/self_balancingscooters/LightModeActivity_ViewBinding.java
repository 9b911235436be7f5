/*
 * Pulls LightModeActivity's views out of a view tree by id and stores them in its fields: nine
 * mode labels, two linear layouts, two switch buttons, a color picker, and four matching sets of
 * frame, radio button and circle view. Lookups run in a fixed order and each one is required. A
 * missing id or a wrong type therefore stops the constructor with an exception after the earlier
 * fields are already set. Only the back image is remembered in this class, since it is the single
 * view given a listener.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.view.CircleView;
import com.dalnovel.self_balancingscooters.view.ColorPicker;
import com.kyleduo.switchbutton.SwitchButton;

/**
 * Looks up the views of LightModeActivity and wires the back click to onViewClicked(). unbind
 * undoes this.
 */
public class LightModeActivity_ViewBinding implements Unbinder {
  private LightModeActivity target;

  /**
   * Held so unbind can detach the back listener; no other view bound here has a listener to
   * remove.
   */
  private View backImgView;

  public LightModeActivity_ViewBinding(LightModeActivity target) {
    // The lookups search the whole window, so they find the views only once setContentView has put
    // the layout into it.
    this(target, target.getWindow().getDecorView());
  }

  public LightModeActivity_ViewBinding(final LightModeActivity target, View source) {
    this.target = target;

    View view;
    // Each call throws IllegalStateException if the id is absent or the view has another type; the
    // quoted text only serves to name the field in that message.
    target.noneTv = Utils.findRequiredViewAsType(source, R.id.noneTv, "field 'noneTv'", TextView.class);
    target.colorfulTv = Utils.findRequiredViewAsType(source, R.id.colorfulTv, "field 'colorfulTv'", TextView.class);
    target.flowingWaterTv = Utils.findRequiredViewAsType(source, R.id.flowingWaterTv, "field 'flowingWaterTv'", TextView.class);
    target.starTv = Utils.findRequiredViewAsType(source, R.id.starTv, "field 'starTv'", TextView.class);
    target.flashingTv = Utils.findRequiredViewAsType(source, R.id.flashingTv, "field 'flashingTv'", TextView.class);
    target.alarmTv = Utils.findRequiredViewAsType(source, R.id.alarmTv, "field 'alarmTv'", TextView.class);
    target.fixedTv = Utils.findRequiredViewAsType(source, R.id.fixedTv, "field 'fixedTv'", TextView.class);
    target.spreadTv = Utils.findRequiredViewAsType(source, R.id.spreadTv, "field 'spreadTv'", TextView.class);
    target.combineTv = Utils.findRequiredViewAsType(source, R.id.combineTv, "field 'combineTv'", TextView.class);
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", LinearLayout.class);
    target.breathingLightSb = Utils.findRequiredViewAsType(source, R.id.breathingLightSb, "field 'breathingLightSb'", SwitchButton.class);
    target.colorPickerView = Utils.findRequiredViewAsType(source, R.id.color_picker_view, "field 'colorPickerView'", ColorPicker.class);
    target.layoutFirst = Utils.findRequiredViewAsType(source, R.id.layout_first, "field 'layoutFirst'", FrameLayout.class);
    target.layoutSecond = Utils.findRequiredViewAsType(source, R.id.layout_second, "field 'layoutSecond'", FrameLayout.class);
    target.layoutThird = Utils.findRequiredViewAsType(source, R.id.layout_third, "field 'layoutThird'", FrameLayout.class);
    target.layoutFourth = Utils.findRequiredViewAsType(source, R.id.layout_fourth, "field 'layoutFourth'", FrameLayout.class);
    target.rbFirst = Utils.findRequiredViewAsType(source, R.id.rb_first, "field 'rbFirst'", RadioButton.class);
    target.rbSecond = Utils.findRequiredViewAsType(source, R.id.rb_second, "field 'rbSecond'", RadioButton.class);
    target.rbThird = Utils.findRequiredViewAsType(source, R.id.rb_third, "field 'rbThird'", RadioButton.class);
    target.rbFourth = Utils.findRequiredViewAsType(source, R.id.rb_fourth, "field 'rbFourth'", RadioButton.class);
    // The circle views are looked up from fourth to first; the order only decides which missing id
    // is reported first.
    target.viewFourth = Utils.findRequiredViewAsType(source, R.id.view_fourth, "field 'viewFourth'", CircleView.class);
    target.viewThird = Utils.findRequiredViewAsType(source, R.id.view_third, "field 'viewThird'", CircleView.class);
    target.viewSecond = Utils.findRequiredViewAsType(source, R.id.view_second, "field 'viewSecond'", CircleView.class);
    target.viewFirst = Utils.findRequiredViewAsType(source, R.id.view_first, "field 'viewFirst'", CircleView.class);
    target.layoutCustomColor = Utils.findRequiredViewAsType(source, R.id.layout_custom_color, "field 'layoutCustomColor'", LinearLayout.class);
    target.customColorSb = Utils.findRequiredViewAsType(source, R.id.customColorSb, "field 'customColorSb'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // The debounced listener ignores a click that lands before its posted re-enable has run. That
    // enable state is shared with every other debounced view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // No view is passed, so this screen's onViewClicked takes no argument, unlike screens that
        // route several views to one handler.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    LightModeActivity target = this.target;
    // A second unbind throws here, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its view references; it does not remove any view
    // from the screen.
    target.noneTv = null;
    target.colorfulTv = null;
    target.flowingWaterTv = null;
    target.starTv = null;
    target.flashingTv = null;
    target.alarmTv = null;
    target.fixedTv = null;
    target.spreadTv = null;
    target.combineTv = null;
    target.group = null;
    target.breathingLightSb = null;
    target.colorPickerView = null;
    target.layoutFirst = null;
    target.layoutSecond = null;
    target.layoutThird = null;
    target.layoutFourth = null;
    target.rbFirst = null;
    target.rbSecond = null;
    target.rbThird = null;
    target.rbFourth = null;
    target.viewFourth = null;
    target.viewThird = null;
    target.viewSecond = null;
    target.viewFirst = null;
    target.layoutCustomColor = null;
    target.customColorSb = null;
    target.backImg = null;

    // Removing the listener breaks the link from the view back to the anonymous class, which
    // captured target.
    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
