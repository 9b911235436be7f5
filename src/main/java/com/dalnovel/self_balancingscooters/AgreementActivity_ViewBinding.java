/*
 * Binds AgreementActivity's views for ButterKnife. The constructor finds backImg and uWebView in
 * the source view, stores them in the activity's fields and sends backImg clicks to onViewClicked.
 * unbind clears those fields and the click listener, and may run only once; a second call throws.
 */
package com.dalnovel.self_balancingscooters;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AgreementActivity_ViewBinding implements Unbinder {
    private AgreementActivity target;

    private View backImgView;

    public AgreementActivity_ViewBinding(AgreementActivity target) {
        // With no source given, the ids are searched for under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AgreementActivity_ViewBinding(final AgreementActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.backImg, "field 'backImg' and method 'onViewClicked'");
        target.backImg = Utils.castView(view, R.id.backImg, "field 'backImg'", ImageView.class);
        // Kept so unbind can still remove the click listener after the activity's field has been
        // cleared.
        backImgView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked();
            }
        });
        target.uWebView = Utils.findRequiredViewAsType(source, R.id.uWebView, "field 'uWebView'", WebView.class);
    }

    @Override
    public void unbind() {
        AgreementActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.backImg = null;
        target.uWebView = null;

        backImgView.setOnClickListener(null);
        backImgView = null;
    }
}
