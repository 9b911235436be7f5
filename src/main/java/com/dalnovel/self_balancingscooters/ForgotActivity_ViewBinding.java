/*
 * Binds ForgotActivity's views. The constructor looks up each required view under a root view,
 * assigns it to the matching field of the target and hooks the three clickable views to
 * onViewClicked. unbind reverses this by nulling the target's fields and detaching the listeners,
 * and it can run only once per binding.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ForgotActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind and null afterward, which is how a second unbind is detected.
   */
  private ForgotActivity target;

  /**
   * This field and the two below are kept only so unbind can remove their click listeners.
   */
  private View backImgView;

  private View telephoneRbView;

  private View emailRbView;

  @UiThread
  public ForgotActivity_ViewBinding(ForgotActivity target) {
    // Uses the window's decor view as root, so lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ForgotActivity_ViewBinding(final ForgotActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException when the id is absent, and the description
    // string names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, then hands the view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.telephoneRb, "field 'telephoneRb' and method 'onViewClicked'");
    target.telephoneRb = Utils.castView(view, R.id.telephoneRb, "field 'telephoneRb'", RadioButton.class);
    telephoneRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emailRb, "field 'emailRb' and method 'onViewClicked'");
    target.emailRb = Utils.castView(view, R.id.emailRb, "field 'emailRb'", RadioButton.class);
    emailRbView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These two views have no click handler, so one find-and-cast call is enough for each.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotActivity target = this.target;
    // A second unbind throws here, because the first one set this.target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.telephoneRb = null;
    target.emailRb = null;
    target.container = null;
    target.logoImg = null;

    // Removing the listeners stops the views from calling into the finished activity.
    backImgView.setOnClickListener(null);
    backImgView = null;
    telephoneRbView.setOnClickListener(null);
    telephoneRbView = null;
    emailRbView.setOnClickListener(null);
    emailRbView = null;
  }
}
