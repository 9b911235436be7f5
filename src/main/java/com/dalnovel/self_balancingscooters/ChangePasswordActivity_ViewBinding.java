/*
 * Binds ChangePasswordActivity's views by id into its package-private fields and forwards clicks
 * on the back image and submit button to onViewClicked. The constructor looks up each view in the
 * source and fails through Utils when an id is absent. It keeps the two clickable views so unbind
 * can detach their listeners. unbind clears the fields and listeners once, and a second call
 * throws IllegalStateException.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
    private ChangePasswordActivity target;

    private View backImgView;
    private View submitBtnView;

    /**
     * Searches from the window's decor view, so the activity's content view must already be set.
     */
    public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
        this.target = target;

        View view;
        // The description string only labels the error raised when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
        backImgView = view;
        // The debouncing listener filters repeated clicks, then passes the clicked view on;
        // onViewClicked switches on that view's id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.currentEt = Utils.findRequiredViewAsType(source, R.id.currentEt, "field 'currentEt'", EditText.class);
        target.newEt = Utils.findRequiredViewAsType(source, R.id.newEt, "field 'newEt'", EditText.class);
        target.confirmEt = Utils.findRequiredViewAsType(source, R.id.confirmEt, "field 'confirmEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.submitBtn, "field 'submitBtn' and method 'onViewClicked'");
        target.submitBtn = Utils.castView(view, R.id.submitBtn, "field 'submitBtn'", Button.class);
        submitBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
    }

    @Override
    public void unbind() {
        ChangePasswordActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImg = null;
        target.currentEt = null;
        target.newEt = null;
        target.confirmEt = null;
        target.submitBtn = null;
        target.titleTv = null;

        // Removing the listeners stops the views from holding target through the anonymous
        // listener classes.
        backImgView.setOnClickListener(null);
        backImgView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
    }
}
