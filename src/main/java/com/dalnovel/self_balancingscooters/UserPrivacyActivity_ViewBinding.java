/*
 * Binds UserPrivacyActivity's back image and WebView from a view tree and routes back-image clicks
 * to onViewClicked. unbind reverses both steps and may be called only once per binding.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class UserPrivacyActivity_ViewBinding implements Unbinder {
  private UserPrivacyActivity target;

  private View backImgView;

  @UiThread
  public UserPrivacyActivity_ViewBinding(UserPrivacyActivity target) {
    // Uses the window's decor view as the root, so both ids must be present in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserPrivacyActivity_ViewBinding(final UserPrivacyActivity target, View source) {
    this.target = target;

    View view;
    // Fails with this description if the id is absent, naming both the field and the method that
    // depend on it.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // Kept only so unbind can detach the click listener it installs below.
    backImgView = view;
    // The debouncing listener ignores clicks that arrive in quick succession, so a double tap
    // calls finish once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserPrivacyActivity target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws instead of silently
    // succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.uWebView = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
  }
}
