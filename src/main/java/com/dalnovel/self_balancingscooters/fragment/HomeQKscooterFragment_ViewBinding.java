/*
 * Binds the scooter home screen's views into HomeQKscooterFragment fields during construction, and
 * clears them in unbind(). Six views (refresh, nickname, lock, status image, status layout and
 * assistance) each fill a field and also send clicks to the fragment's onViewClicked(View). That
 * method receives the clicked view, so one handler can tell the six apart. The remaining views are
 * field-only lookups. Each clickable view is also kept in a private field here so unbind() can
 * later remove its listener, and a second unbind() call throws.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.view.MeasureDashboardView;

public class HomeQKscooterFragment_ViewBinding implements Unbinder {
  private HomeQKscooterFragment target;

  /**
   * Each of these *View fields holds one clickable view whose listener the constructor set.
   * unbind() uses them to detach those listeners, even after the fragment's own fields are nulled.
   */
  private View refreshImgView;

  private View nicknameTvView;

  private View lockImgView;

  private View assistanceImgView;

  private View statusImgView;

  private View statusLyView;

  public HomeQKscooterFragment_ViewBinding(final HomeQKscooterFragment target, View source) {
    this.target = target;

    View view;
    // A clickable view is found once with findRequiredView and then checked against the field type
    // by castView, so the field and the listener share one instance. A missing id or a view of the
    // wrong type throws, with this description in the message.
    view = Utils.findRequiredView(source, R.id.refreshImg, "field 'refreshImg' and method 'onViewClicked'");
    target.refreshImg = Utils.castView(view, R.id.refreshImg, "field 'refreshImg'", ImageView.class);
    refreshImgView = view;
    // The debounced listener forwards the clicked view p0, which is how the shared
    // onViewClicked(View) knows which of the six views fired.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nicknameTv, "field 'nicknameTv' and method 'onViewClicked'");
    target.nicknameTv = Utils.castView(view, R.id.nicknameTv, "field 'nicknameTv'", TextView.class);
    nicknameTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.lockImg, "field 'lockImg' and method 'onViewClicked'");
    target.lockImg = Utils.castView(view, R.id.lockImg, "field 'lockImg'", ImageView.class);
    lockImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // From here, plain fields use findRequiredViewAsType, which finds and casts in one step and
    // attaches no listener.
    target.rateLimitedCb = Utils.findRequiredViewAsType(source, R.id.rateLimitedCb, "field 'rateLimitedCb'", CheckBox.class);
    target.lightCb = Utils.findRequiredViewAsType(source, R.id.lightCb, "field 'lightCb'", CheckBox.class);
    target.switchCb = Utils.findRequiredViewAsType(source, R.id.switchCb, "field 'switchCb'", CheckBox.class);
    target.centerFl = Utils.findRequiredViewAsType(source, R.id.centerFl, "field 'centerFl'", FrameLayout.class);
    target.startRecord = Utils.findRequiredViewAsType(source, R.id.startRecord, "field 'startRecord'", CheckBox.class);
    target.buttonLy = Utils.findRequiredViewAsType(source, R.id.buttonLy, "field 'buttonLy'", LinearLayout.class);
    target.remainingPowerTv = Utils.findRequiredViewAsType(source, R.id.remainingPowerTv, "field 'remainingPowerTv'", TextView.class);
    target.remainingMileageTv = Utils.findRequiredViewAsType(source, R.id.remainingMileageTv, "field 'remainingMileageTv'", TextView.class);
    target.totalMileageTv = Utils.findRequiredViewAsType(source, R.id.totalMileageTv, "field 'totalMileageTv'", TextView.class);
    target.infoLy = Utils.findRequiredViewAsType(source, R.id.infoLy, "field 'infoLy'", LinearLayout.class);
    target.directionTv = Utils.findRequiredViewAsType(source, R.id.directionTv, "field 'directionTv'", TextView.class);
    target.directionLy = Utils.findRequiredViewAsType(source, R.id.directionLy, "field 'directionLy'", LinearLayout.class);
    // The layout must place a MeasureDashboardView under this id, or the type check throws while
    // the binder is being built.
    target.dashBoardView = Utils.findRequiredViewAsType(source, R.id.dashBoardView, "field 'dashBoardView'", MeasureDashboardView.class);
    target.speedTv = Utils.findRequiredViewAsType(source, R.id.speedTv, "field 'speedTv'", TextView.class);
    target.speedLy = Utils.findRequiredViewAsType(source, R.id.speedLy, "field 'speedLy'", LinearLayout.class);
    // statusImg and statusLy both get the same handler, so a click on either one reaches
    // onViewClicked carrying its own view.
    view = Utils.findRequiredView(source, R.id.statusImg, "field 'statusImg' and method 'onViewClicked'");
    target.statusImg = Utils.castView(view, R.id.statusImg, "field 'statusImg'", ImageView.class);
    statusImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.statusLy, "field 'statusLy' and method 'onViewClicked'");
    target.statusLy = Utils.castView(view, R.id.statusLy, "field 'statusLy'", LinearLayout.class);
    statusLyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rateLimitedLy = Utils.findRequiredViewAsType(source, R.id.rateLimitedLy, "field 'rateLimitedLy'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.assistanceImg, "field 'assistanceImg' and method 'onViewClicked'");
    target.assistanceImg = Utils.castView(view, R.id.assistanceImg, "field 'assistanceImg'", ImageView.class);
    assistanceImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The last lookups are all field-only, so when the constructor returns every listed field is
    // set, or an exception has already been thrown.
    target.totalMileageUnit = Utils.findRequiredViewAsType(source, R.id.totalMileageUnit, "field 'totalMileageUnit'", TextView.class);
    target.currentMileageTv = Utils.findRequiredViewAsType(source, R.id.currentMileageTv, "field 'currentMileageTv'", TextView.class);
    target.currentMileageUnit = Utils.findRequiredViewAsType(source, R.id.currentMileageUnit, "field 'currentMileageUnit'", TextView.class);
    target.rateLimitedTv = Utils.findRequiredViewAsType(source, R.id.rateLimitedTv, "field 'rateLimitedTv'", TextView.class);
    target.speedUnit = Utils.findRequiredViewAsType(source, R.id.speedUnit, "field 'speedUnit'", TextView.class);
  }

  @Override
  public void unbind() {
    // Target is copied to a local and then the member is nulled, so a repeated unbind() hits the
    // null check and throws.
    HomeQKscooterFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the fragment outlive its view without keeping the destroyed views
    // reachable.
    target.refreshImg = null;
    target.nicknameTv = null;
    target.lockImg = null;
    target.rateLimitedCb = null;
    target.lightCb = null;
    target.switchCb = null;
    target.centerFl = null;
    target.startRecord = null;
    target.buttonLy = null;
    target.remainingPowerTv = null;
    target.remainingMileageTv = null;
    target.totalMileageTv = null;
    target.infoLy = null;
    target.directionTv = null;
    target.directionLy = null;
    target.dashBoardView = null;
    target.speedTv = null;
    target.speedLy = null;
    target.statusImg = null;
    target.statusLy = null;
    target.rateLimitedLy = null;
    target.assistanceImg = null;
    target.totalMileageUnit = null;
    target.currentMileageTv = null;
    target.currentMileageUnit = null;
    target.rateLimitedTv = null;
    target.speedUnit = null;

    // Listeners are removed only for the six views that received one; each anonymous listener
    // captures the fragment.
    refreshImgView.setOnClickListener(null);
    refreshImgView = null;
    nicknameTvView.setOnClickListener(null);
    nicknameTvView = null;
    lockImgView.setOnClickListener(null);
    lockImgView = null;
    statusImgView.setOnClickListener(null);
    statusImgView = null;
    statusLyView.setOnClickListener(null);
    statusLyView = null;
    assistanceImgView.setOnClickListener(null);
    assistanceImgView = null;
  }
}
