/*
 * Binds GuideActivity's views. The constructor finds each required view under a root, stores it in
 * the target's field and routes clicks on the login and register buttons to onViewClicked, while
 * the other four views are only stored. unbind nulls all six fields and both click listeners, and
 * it throws if called a second time.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class GuideActivity_ViewBinding implements Unbinder {
  private GuideActivity target;

  /**
   * This field and registerBtnView are kept only so unbind can detach their listeners.
   */
  private View loginBtnView;

  private View registerBtnView;

  @UiThread
  public GuideActivity_ViewBinding(GuideActivity target) {
    // Using the decor view as root makes every lookup search the full window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GuideActivity_ViewBinding(final GuideActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field and method if the layout lacks loginBtn.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // Debounced, so a click that arrives while an earlier one is still being handled is dropped;
    // onViewClicked then decides by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onViewClicked'");
    target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.guideLy = Utils.findRequiredViewAsType(source, R.id.guideLy, "field 'guideLy'", LinearLayout.class);
    // The check box gets no listener here; GuideActivity attaches its own checked-change listener
    // after restoring the saved state.
    target.checkPrivacyBox = Utils.findRequiredViewAsType(source, R.id.check_terms_privacy, "field 'checkPrivacyBox'", CheckBox.class);
    target.termsTv = Utils.findRequiredViewAsType(source, R.id.termsTv, "field 'termsTv'", TextView.class);
    target.privacyTv = Utils.findRequiredViewAsType(source, R.id.privacyTv, "field 'privacyTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GuideActivity target = this.target;
    // target is null after the first unbind, so a repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loginBtn = null;
    target.registerBtn = null;
    target.guideLy = null;
    target.checkPrivacyBox = null;
    target.termsTv = null;
    target.privacyTv = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
  }
}
