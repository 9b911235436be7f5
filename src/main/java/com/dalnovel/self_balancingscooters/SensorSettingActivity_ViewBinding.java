/*
 * Binds the sensor settings screen's views into fields of a SensorSettingActivity. The constructor
 * finds each id under the root, casts it to the field's type (switch buttons, range seek bars,
 * layouts and text views) and stores it on the activity. Only the back image and the two
 * calibration text views get a debouncing listener, and each of them calls onViewClicked. unbind,
 * allowed once, nulls all fifteen fields and then detaches those three listeners through the views
 * held here.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

public class SensorSettingActivity_ViewBinding implements Unbinder {
  private SensorSettingActivity target;

  /**
   * Only these three views are kept here, because they are the only ones with a listener to detach
   * in unbind.
   */
  private View backImgClickable;

  private View vehicleSensorCalibrationClickable;

  private View loadSensorCalibrationClickable;

  public SensorSettingActivity_ViewBinding(SensorSettingActivity target) {
    // The decor view is the search root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public SensorSettingActivity_ViewBinding(final SensorSettingActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails at bind time with the quoted description instead of leaving the field
    // null.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switch buttons and layouts are only bound, with no listener, so any change handling for
    // them has to be attached by the activity itself.
    target.pitchSensitivitySb = Utils.findRequiredViewAsType(source, R.id.pitchSensitivitySb, "field 'pitchSensitivitySb'", SwitchButton.class);
    target.pitchSensitivityLy = Utils.findRequiredViewAsType(source, R.id.pitchSensitivityLy, "field 'pitchSensitivityLy'", LinearLayout.class);
    target.steeringSensitivitySb = Utils.findRequiredViewAsType(source, R.id.steeringSensitivitySb, "field 'steeringSensitivitySb'", SwitchButton.class);
    target.steeringSensitivityLy = Utils.findRequiredViewAsType(source, R.id.steeringSensitivityLy, "field 'steeringSensitivityLy'", LinearLayout.class);
    // The vehicle calibration text is clickable and shares onViewClicked with the back image,
    // which must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.vehicleSensorCalibrationTv, "field 'vehicleSensorCalibrationTv' and method 'onViewClicked'");
    target.vehicleSensorCalibrationTv = Utils.castView(view, R.id.vehicleSensorCalibrationTv, "field 'vehicleSensorCalibrationTv'", TextView.class);
    vehicleSensorCalibrationClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.loadSb = Utils.findRequiredViewAsType(source, R.id.loadSb, "field 'loadSb'", SwitchButton.class);
    // The load calibration text is the third clickable view and calls the same handler.
    view = Utils.findRequiredView(source, R.id.loadSensorCalibrationTv, "field 'loadSensorCalibrationTv' and method 'onViewClicked'");
    target.loadSensorCalibrationTv = Utils.castView(view, R.id.loadSensorCalibrationTv, "field 'loadSensorCalibrationTv'", TextView.class);
    loadSensorCalibrationClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The four RangeSeekBar fields are bound by type only, with no listener, like the switch
    // buttons.
    target.pitchSensitivityRsb = Utils.findRequiredViewAsType(source, R.id.pitchSensitivityRsb, "field 'pitchSensitivityRsb'", RangeSeekBar.class);
    target.steeringSensitivityRsb = Utils.findRequiredViewAsType(source, R.id.steeringSensitivityRsb, "field 'steeringSensitivityRsb'", RangeSeekBar.class);
    target.minimumLoadRsb = Utils.findRequiredViewAsType(source, R.id.minimumLoadRsb, "field 'minimumLoadRsb'", RangeSeekBar.class);
    target.maximumLoadRsb = Utils.findRequiredViewAsType(source, R.id.maximumLoadRsb, "field 'maximumLoadRsb'", RangeSeekBar.class);
    target.loadLy = Utils.findRequiredViewAsType(source, R.id.loadLy, "field 'loadLy'", LinearLayout.class);
    target.loadPaiLy = Utils.findRequiredViewAsType(source, R.id.loadPaiLy, "field 'loadPaiLy'", LinearLayout.class);
    // The field name and the id differ here; binding follows the id tvValueLoad.
    target.mValueLoad = Utils.findRequiredViewAsType(source, R.id.tvValueLoad, "field 'mValueLoad'", TextView.class);
  }

  @Override
  public void unbind() {
    SensorSettingActivity target = this.target;
    // A second unbind throws, so each binding is released exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.pitchSensitivitySb = null;
    target.pitchSensitivityLy = null;
    target.steeringSensitivitySb = null;
    target.steeringSensitivityLy = null;
    target.vehicleSensorCalibrationTv = null;
    target.loadSb = null;
    target.loadSensorCalibrationTv = null;
    target.pitchSensitivityRsb = null;
    target.steeringSensitivityRsb = null;
    target.minimumLoadRsb = null;
    target.maximumLoadRsb = null;
    target.loadLy = null;
    target.loadPaiLy = null;
    target.mValueLoad = null;

    // Listeners are removed through the views stored here, since the activity's fields were nulled
    // above; this also drops the handlers that capture the activity.
    backImgClickable.setOnClickListener(null);
    backImgClickable = null;
    vehicleSensorCalibrationClickable.setOnClickListener(null);
    vehicleSensorCalibrationClickable = null;
    loadSensorCalibrationClickable.setOnClickListener(null);
    loadSensorCalibrationClickable = null;
  }
}
