/*
 * Binds the sign-up screen's views into fields of a RegisterActivity and routes clicks on three of
 * them to its onViewClicked. The constructor finds each id under the root, casts it and assigns it
 * to the activity, adding a debouncing listener to the two radio buttons and the back image.
 * unbind, allowed once, nulls those fields and then detaches the listeners through the views kept
 * here.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View telephoneRbClickable;

  private View emailRbClickable;

  private View backImgClickable;

  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the search root, so the activity's content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // A missing id fails at bind time with the quoted description, not later as a null field.
    view = Utils.findRequiredView(source, R.id.telephoneRb, "field 'telephoneRb' and method 'onViewClicked'");
    target.telephoneRb = Utils.castView(view, R.id.telephoneRb, "field 'telephoneRb'", RadioButton.class);
    telephoneRbClickable = view;
    // All three listeners call the same onViewClicked, which switches on the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.emailRb, "field 'emailRb' and method 'onViewClicked'");
    target.emailRb = Utils.castView(view, R.id.emailRb, "field 'emailRb'", RadioButton.class);
    emailRbClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // container, logoImg and tvSpan get no listener; they are only cast and stored.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
    target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
    backImgClickable = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.logoImg = Utils.findRequiredViewAsType(source, R.id.logoImg, "field 'logoImg'", ImageView.class);
    target.tvSpan = Utils.findRequiredViewAsType(source, R.id.sign_up_btn_span, "field 'tvSpan'", TextView.class);
  }

  @Override
  public void unbind() {
    RegisterActivity target = this.target;
    // Calling unbind twice throws, so a binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.telephoneRb = null;
    target.emailRb = null;
    target.container = null;
    target.backImg = null;
    target.logoImg = null;
    target.tvSpan = null;

    // The listeners are detached through the views saved here, because the activity's copies were
    // nulled above.
    telephoneRbClickable.setOnClickListener(null);
    telephoneRbClickable = null;
    emailRbClickable.setOnClickListener(null);
    emailRbClickable = null;
    backImgClickable.setOnClickListener(null);
    backImgClickable = null;
  }
}
