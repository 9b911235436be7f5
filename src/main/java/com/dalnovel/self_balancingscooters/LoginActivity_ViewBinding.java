/*
 * Connects LoginActivity's layout to its fields and its click handler. The logo, the two text
 * inputs and the row that LoginActivity hides outside a Chinese locale become plain fields. The
 * login button, the two text links and the four sign-in images each get a debounced listener that
 * passes the clicked view to onViewClicked(View). Three of those images, WeChat, QQ and Weibo, are
 * never stored on the activity, so their View references exist only here, for unbind to clear.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Each of these seven holds a clickable view so unbind can take its listener off; nothing else
   * reads them.
   */
  private View loginBtnView;

  private View forgotTvView;

  private View registerTvView;

  private View wechatImgView;

  private View qqImgView;

  private View sinaImgView;

  private View facebookImgView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // The decor view is the search root, so every id below must be inside the window's content.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
    target.accountEt = Utils.findRequiredViewAsType(source, R.id.accountEt, "field 'accountEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    // The description names both the field and the method, so the exception for a missing id says
    // what needed it.
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onViewClicked'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    // Passing p0 matters: LoginActivity's onViewClicked switches on the view's id to pick the
    // action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.forgotTv, "field 'forgotTv' and method 'onViewClicked'");
    target.forgotTv = Utils.castView(view, R.id.forgotTv, "field 'forgotTv'", TextView.class);
    forgotTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.registerTv, "field 'registerTv' and method 'onViewClicked'");
    target.registerTv = Utils.castView(view, R.id.registerTv, "field 'registerTv'", TextView.class);
    registerTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The lookup only needs the id to be in the layout, whatever its visibility; onCreate hides
    // the row after binding.
    target.threeLy = Utils.findRequiredViewAsType(source, R.id.threeLy, "field 'threeLy'", LinearLayout.class);
    // Bound for its click only; no activity field receives this view.
    view = Utils.findRequiredView(source, R.id.wechatImg, "method 'onViewClicked'");
    wechatImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.qqImg, "method 'onViewClicked'");
    qqImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sinaImg, "method 'onViewClicked'");
    sinaImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Required like the rest, so the Facebook image must be in the layout even where onCreate
    // later hides it.
    view = Utils.findRequiredView(source, R.id.facebookImg, "field 'facebookImg' and method 'onViewClicked'");
    target.facebookImg = Utils.castView(view, R.id.facebookImg, "field 'facebookImg'", ImageView.class);
    facebookImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes a repeated unbind fail here instead of nulling the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoImg = null;
    target.accountEt = null;
    target.passwordEt = null;
    target.loginBtn = null;
    target.forgotTv = null;
    target.registerTv = null;
    target.threeLy = null;
    // Only the eight fields set in the constructor are cleared; the three click-only views have no
    // field on the activity.
    target.facebookImg = null;

    // Detaching each listener releases the anonymous class and, with it, the activity it captured.
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    forgotTvView.setOnClickListener(null);
    forgotTvView = null;
    registerTvView.setOnClickListener(null);
    registerTvView = null;
    wechatImgView.setOnClickListener(null);
    wechatImgView = null;
    qqImgView.setOnClickListener(null);
    qqImgView = null;
    sinaImgView.setOnClickListener(null);
    sinaImgView = null;
    facebookImgView.setOnClickListener(null);
    facebookImgView = null;
  }
}
