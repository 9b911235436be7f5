/*
 * Connects DeviceInfoActivity's annotated fields and its back-button click to views in its layout,
 * and undoes that link on unbind. The one-argument constructor searches the window's decor view,
 * so it must run after setContentView. Each lookup throws if a view is missing or has the wrong
 * type, and the error message names the field.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DeviceInfoActivity_ViewBinding implements Unbinder {
  private DeviceInfoActivity target;

  /**
   * Kept only so that unbind can remove the click listener it set.
   */
  private View backImgView;

  public DeviceInfoActivity_ViewBinding(DeviceInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceInfoActivity_ViewBinding(final DeviceInfoActivity target, View source) {
    this.target = target;

    View view;
    // backImg is both a field and a click target, so it is found untyped first and cast
    // separately.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that follow each other in rapid
    // succession, so a quick double tap calls onViewClicked, and therefore finish, only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.batteryTypeTv = Utils.findRequiredViewAsType(source, R.id.batteryTypeTv, "field 'batteryTypeTv'", TextView.class);
    target.leftMotorTypeTv = Utils.findRequiredViewAsType(source, R.id.leftMotorTypeTv, "field 'leftMotorTypeTv'", TextView.class);
    target.leftMotorTemperatureTv = Utils.findRequiredViewAsType(source, R.id.leftMotorTemperatureTv, "field 'leftMotorTemperatureTv'", TextView.class);
    target.leftMotorLy = Utils.findRequiredViewAsType(source, R.id.leftMotorLy, "field 'leftMotorLy'", LinearLayout.class);
    target.rightMotorTypeTv = Utils.findRequiredViewAsType(source, R.id.rightMotorTypeTv, "field 'rightMotorTypeTv'", TextView.class);
    target.rightMotorTemperatureTv = Utils.findRequiredViewAsType(source, R.id.rightMotorTemperatureTv, "field 'rightMotorTemperatureTv'", TextView.class);
    target.rightMotorLy = Utils.findRequiredViewAsType(source, R.id.rightMotorLy, "field 'rightMotorLy'", LinearLayout.class);
    target.hardwareVersionTv = Utils.findRequiredViewAsType(source, R.id.hardwareVersionTv, "field 'hardwareVersionTv'", TextView.class);
    target.softwareVersionTv = Utils.findRequiredViewAsType(source, R.id.softwareVersionTv, "field 'softwareVersionTv'", TextView.class);
    target.versionLy = Utils.findRequiredViewAsType(source, R.id.versionLy, "field 'versionLy'", LinearLayout.class);
    target.scooterImg = Utils.findRequiredViewAsType(source, R.id.scooterImg, "field 'scooterImg'", ImageView.class);
    target.scooterImgLy = Utils.findRequiredViewAsType(source, R.id.scooterImgLy, "field 'scooterImgLy'", LinearLayout.class);
    target.tvPiTit = Utils.findRequiredViewAsType(source, R.id.tv_pi_series_tit, "field 'tvPiTit'", TextView.class);
  }

  @Override
  public void unbind() {
    DeviceInfoActivity target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind, the fields are null, so later use of a view through the activity throws
    // instead of reaching a detached view.
    target.backImg = null;
    target.batteryTypeTv = null;
    target.leftMotorTypeTv = null;
    target.leftMotorTemperatureTv = null;
    target.leftMotorLy = null;
    target.rightMotorTypeTv = null;
    target.rightMotorTemperatureTv = null;
    target.rightMotorLy = null;
    target.hardwareVersionTv = null;
    target.softwareVersionTv = null;
    target.versionLy = null;
    target.scooterImg = null;
    target.scooterImgLy = null;
    target.tvPiTit = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
