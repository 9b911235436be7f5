/*
 * Connects IosStyleDialog's fields and button clicks to views found in the inflated layout, and
 * undoes this on unbind. The constructor throws an exception naming the field if any id is
 * missing. The two clickable views are kept so that unbind can remove their listeners.
 */
package com.dalnovel.self_balancingscooters.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dalnovel.self_balancingscooters.R;

public class IosStyleDialog_ViewBinding implements Unbinder {
    private IosStyleDialog target;

    private View viewConfirmTv;
    private View viewCancelTv;

    public IosStyleDialog_ViewBinding(final IosStyleDialog target, View source) {
        this.target = target;

        View view;
        target.mMsgTv = Utils.findRequiredViewAsType(source, R.id.ios_dialog_msg_tv, "field 'mMsgTv'", TextView.class);
        // The description names both the field and the click method because both depend on this
        // view, and it appears in the error if the id is absent.
        view = Utils.findRequiredView(source, R.id.ios_dialog_confirm_tv, "field 'mConfirmTv' and method 'confirm'");
        target.mConfirmTv = Utils.castView(view, R.id.ios_dialog_confirm_tv, "field 'mConfirmTv'", TextView.class);
        viewConfirmTv = view;
        // ButterKnife's debouncing listener drops a click that arrives before the main thread has
        // finished with an earlier one, so a double tap cannot run confirm twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.confirm();
            }
        });
        view = Utils.findRequiredView(source, R.id.ios_dialog_cancel_tv, "field 'mCancelTv' and method 'cancel'");
        target.mCancelTv = Utils.castView(view, R.id.ios_dialog_cancel_tv, "field 'mCancelTv'", TextView.class);
        viewCancelTv = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.cancel();
            }
        });
        target.imgDialog = Utils.findRequiredViewAsType(source, R.id.dialog_ios_img, "field 'imgDialog'", ImageView.class);
        target.iosDialogMsgTip = Utils.findRequiredViewAsType(source, R.id.ios_dialog_msg_tip, "field 'iosDialogMsgTip'", TextView.class);
    }

    @Override
    public void unbind() {
        IosStyleDialog target = this.target;
        // Clearing target before releasing the views makes a second unbind throw instead of
        // running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMsgTv = null;
        target.mConfirmTv = null;
        target.mCancelTv = null;
        target.imgDialog = null;
        target.iosDialogMsgTip = null;

        viewConfirmTv.setOnClickListener(null);
        viewConfirmTv = null;
        viewCancelTv.setOnClickListener(null);
        viewCancelTv = null;
    }
}
