/*
 * Binds PhoneActivity's back image, two text fields and two buttons from its layout, and sends
 * clicks on the image and both buttons to the activity's onViewClicked. The clickable views are
 * also held here so that unbind can remove their listeners. unbind clears the activity's fields
 * and may run only once.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhoneActivity_ViewBinding implements Unbinder {
  private PhoneActivity target;

  private View backImgView;
  private View getBtnView;
  private View submitBtnView;

  /**
   * Searches from the window's decor view, so the content view must be set first;
   * PhoneActivity.onCreate calls ButterKnife.bind only after setContentView.
   */
  public PhoneActivity_ViewBinding(PhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PhoneActivity_ViewBinding(final PhoneActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two edit fields are only stored here; PhoneActivity attaches its own text watcher to
    // phoneEt.
    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phoneEt, "field 'phoneEt'", EditText.class);
    target.verifycodeEt = Utils.findRequiredViewAsType(source, R.id.verifycodeEt, "field 'verifycodeEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getBtn, "field 'getBtn' and method 'onViewClicked'");
    target.getBtn = Utils.castView(view, R.id.getBtn, "field 'getBtn'", Button.class);
    getBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
    target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
    submitBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PhoneActivity target = this.target;
    // A second unbind fails here because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImg = null;
    target.phoneEt = null;
    target.verifycodeEt = null;
    target.getBtn = null;
    target.submitBtn = null;

    // Removing the listeners stops these views from referencing the activity after unbinding.
    backImgView.setOnClickListener(null);
    backImgView = null;
    getBtnView.setOnClickListener(null);
    getBtnView = null;
    submitBtnView.setOnClickListener(null);
    submitBtnView = null;
  }
}
