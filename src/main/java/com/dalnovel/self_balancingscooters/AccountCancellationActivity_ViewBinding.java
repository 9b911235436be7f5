/*
 * Connects AccountCancellationActivity's annotated fields to views found under a root view, and
 * sends clicks on the back image and the cancel button to onViewClicked through debouncing
 * listeners. unbind reverses this a single time: it nulls the fields and listeners, and a second
 * call throws IllegalStateException.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AccountCancellationActivity_ViewBinding implements Unbinder {
  private AccountCancellationActivity target;

  private View backImgView;

  private View accountCancelView;

  /**
   * Uses the window's decor view as the root, so it has to run after setContentView or the
   * required lookups fail.
   */
  public AccountCancellationActivity_ViewBinding(AccountCancellationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountCancellationActivity_ViewBinding(final AccountCancellationActivity target,
      View source) {
    this.target = target;

    View view;
    // A required lookup throws with the quoted description when the id is missing, and castView
    // throws when the view has the wrong type.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    // The debouncing listener ignores a further tap until the first one has been handled, so a
    // quick double tap gives one onViewClicked call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.accountCancel, "field 'accountCancel' and method 'onViewClicked'");
    target.accountCancel = Utils.castView(view, R.id.accountCancel, "field 'accountCancel'", Button.class);
    accountCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AccountCancellationActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.uWebView = null;
    target.accountCancel = null;

    backImgView.setOnClickListener(null);
    backImgView = null;
    accountCancelView.setOnClickListener(null);
    accountCancelView = null;
  }
}
