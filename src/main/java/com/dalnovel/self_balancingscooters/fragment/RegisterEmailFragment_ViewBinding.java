/*
 * Binds RegisterEmailFragment's email field and region text after the superclass binds the shared
 * views, and sends region taps, debounced, to onRegionClicked. unbind() undoes this: it clears the
 * fields and the click listener, then lets the superclass clear its own.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.R;

public class RegisterEmailFragment_ViewBinding extends RegisterFragment_ViewBinding {
  private RegisterEmailFragment target;

  private View regionTvClickView;

  public RegisterEmailFragment_ViewBinding(final RegisterEmailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.regionTv, "field 'regionTv' and method 'onRegionClicked'");
    target.regionTv = Utils.castView(view, R.id.regionTv, "field 'regionTv'", TextView.class);
    // Kept so unbind can remove the listener after the field is cleared.
    regionTvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegisterEmailFragment target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.regionTv = null;

    regionTvClickView.setOnClickListener(null);
    regionTvClickView = null;

    super.unbind();
  }
}
