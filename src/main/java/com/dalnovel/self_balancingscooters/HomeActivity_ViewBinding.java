/*
 * Binds HomeActivity's container, start-riding button, menu and settings images and home layout
 * onto its fields. Clicks on the button and both images go through debounced listeners to the
 * activity's onViewClicked(View). The constructor does all the binding at once. unbind reverses it
 * exactly once: it nulls the activity's fields and detaches the three listeners whose views are
 * kept here.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
  private HomeActivity target;

  /**
   * Kept only so unbind can remove the click listeners; the activity's own fields are nulled
   * separately.
   */
  private View startRidingBtnClick;
  private View menuImgClick;
  private View settingImgClick;

  @UiThread
  public HomeActivity_ViewBinding(HomeActivity target) {
    // Uses the window's decor view as the search root, so the views may sit anywhere in the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HomeActivity_ViewBinding(final HomeActivity target, View source) {
    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.startRidingBtn, "field 'startRidingBtn' and method 'onViewClicked'");
    target.startRidingBtn = Utils.castView(view, R.id.startRidingBtn, "field 'startRidingBtn'", Button.class);
    startRidingBtnClick = view;
    // The listener passes the clicked view on, so one onViewClicked method can serve all three
    // views by checking the id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menuImg, "field 'menuImg' and method 'onViewClicked'");
    target.menuImg = Utils.castView(view, R.id.menuImg, "field 'menuImg'", ImageView.class);
    menuImgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.settingImg, "field 'settingImg' and method 'onViewClicked'");
    target.settingImg = Utils.castView(view, R.id.settingImg, "field 'settingImg'", ImageView.class);
    settingImgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.homeLy = Utils.findRequiredViewAsType(source, R.id.homeLy, "field 'homeLy'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeActivity target = this.target;
    // A second call throws here because target is already null; clearing it before anything else
    // makes this check hold.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.startRidingBtn = null;
    target.menuImg = null;
    target.settingImg = null;
    target.homeLy = null;

    startRidingBtnClick.setOnClickListener(null);
    startRidingBtnClick = null;
    menuImgClick.setOnClickListener(null);
    menuImgClick = null;
    settingImgClick.setOnClickListener(null);
    settingImgClick = null;
  }
}
