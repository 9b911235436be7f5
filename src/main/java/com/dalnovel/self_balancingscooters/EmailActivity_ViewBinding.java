/*
 * Connects an EmailActivity to its layout. The constructor looks up each of the five views by id
 * and stores it in the matching activity field. It gives the back, get and submit views a
 * DebouncingOnClickListener that forwards to onViewClicked. unbind undoes this by nulling those
 * fields and removing the listeners.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmailActivity_ViewBinding implements Unbinder {
  private EmailActivity target;

  private View backImgClick;
  private View getBtnClick;
  private View submitBtnClick;

  @UiThread
  public EmailActivity_ViewBinding(EmailActivity target) {
    // With only the activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmailActivity_ViewBinding(final EmailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout, and castView checks the
    // view's type, so a layout mismatch fails at bind time rather than at first use.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // Each clickable view is kept in its own field so unbind can remove its listener after the
    // activity's fields are cleared.
    backImgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler are found and cast in a single step.
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", EditText.class);
    target.verifycodeEt = Utils.findRequiredViewAsType(source, R.id.verifycodeEt, "field 'verifycodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getBtn, "field 'getBtn' and method 'onViewClicked'");
    target.getBtn = Utils.castView(view, R.id.getBtn, "field 'getBtn'", Button.class);
    getBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EmailActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be undone only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.emailEt = null;
    target.verifycodeEt = null;
    target.getBtn = null;
    target.submitBtn = null;

    backImgClick.setOnClickListener(null);
    backImgClick = null;
    getBtnClick.setOnClickListener(null);
    getBtnClick = null;
    submitBtnClick.setOnClickListener(null);
    submitBtnClick = null;
  }
}
