/*
 * Connects a FeedbackActivity to its layout. The constructor finds each of the seven views by id
 * and stores it in the matching activity field. The back and submit views get a
 * DebouncingOnClickListener that forwards to onViewClicked. unbind clears those fields and
 * listeners again.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View backImgClick;
  private View submitBtnClick;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // With only the activity given, the window's decor view is the root searched for every id.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, and castView checks the view's type, so a
    // layout mismatch fails here at bind time.
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    // The clickable views are kept so unbind can remove their listeners.
    backImgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.exceptionRb = Utils.findRequiredViewAsType(source, R.id.exceptionRb, "field 'exceptionRb'", RadioButton.class);
    target.adviceRb = Utils.findRequiredViewAsType(source, R.id.adviceRb, "field 'adviceRb'", RadioButton.class);
    target.descriptionEt = Utils.findRequiredViewAsType(source, R.id.descriptionEt, "field 'descriptionEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
    // The contact field is found under description_phont_Et but stored in etPhone, so renaming
    // either side means updating this pairing.
    target.etPhone = Utils.findRequiredViewAsType(source, R.id.description_phont_Et, "field 'etPhone'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding can be undone only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.exceptionRb = null;
    target.adviceRb = null;
    target.descriptionEt = null;
    target.submitBtn = null;
    target.logoImg = null;
    target.etPhone = null;

    backImgClick.setOnClickListener(null);
    backImgClick = null;
    submitBtnClick.setOnClickListener(null);
    submitBtnClick = null;
  }
}
