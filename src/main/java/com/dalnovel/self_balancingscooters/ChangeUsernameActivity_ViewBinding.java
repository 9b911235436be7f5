/*
 * Binds ChangeUsernameActivity's back image, username field and submit button by id, and routes
 * clicks on the two clickable views to onViewClicked. The clickable views are kept so unbind can
 * remove their listeners. unbind nulls the fields and listeners once and throws
 * IllegalStateException if called again.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ChangeUsernameActivity_ViewBinding implements Unbinder {
    private ChangeUsernameActivity target;

    private View backImgView;
    private View submitBtnView;

    public ChangeUsernameActivity_ViewBinding(ChangeUsernameActivity target) {
        // Searches from the window's decor view, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public ChangeUsernameActivity_ViewBinding(final ChangeUsernameActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
        backImgView = view;
        // The debouncing listener filters repeated clicks and forwards the view, whose id
        // onViewClicked switches on.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.usernameEt = Utils.findRequiredViewAsType(source, R.id.usernameEt, "field 'usernameEt'", EditText.class);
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
        ChangeUsernameActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.backImg = null;
        target.usernameEt = null;
        target.submitBtn = null;

        // Clearing the listeners drops the views' references to target held by the anonymous
        // listeners.
        backImgView.setOnClickListener(null);
        backImgView = null;
        submitBtnView.setOnClickListener(null);
        submitBtnView = null;
    }
}
