/*
 * Adds the phone field to the shared register bindings. The superclass constructor binds the
 * common views first, and unbind clears phoneEt before handing on to super.unbind.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.R;

public class RegisterPhoneFragment_ViewBinding extends RegisterFragment_ViewBinding {
  private RegisterPhoneFragment target;

  public RegisterPhoneFragment_ViewBinding(final RegisterPhoneFragment target, View source) {
    super(target, source);

    // Kept here because the superclass's target is private; each level checks its own copy on a
    // repeated unbind.
    this.target = target;

    target.phoneEt = Utils.findRequiredViewAsType(source, R.id.phoneEt, "field 'phoneEt'", EditText.class);
  }

  @Override
  public void unbind() {
    RegisterPhoneFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phoneEt = null;

    super.unbind();
  }
}
