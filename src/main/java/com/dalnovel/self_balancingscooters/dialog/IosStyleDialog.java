/*
 * A DialogFragment shown as a centred 270 dp card with an optional icon, message, tip and two
 * buttons. Callers chain the setters to store texts, image and listeners before showing it.
 * onCreateView copies these values into the views bound by ButterKnife, so values set after the
 * view exists are not displayed until it is recreated. A tap on confirm or cancel dismisses the
 * dialog, then calls the matching listener.
 */
package com.dalnovel.self_balancingscooters.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.SystemApplication;
import com.dalnovel.self_balancingscooters.util.PixUtils;

//--------------------此类为DialogFragment实现类--------------

public class IosStyleDialog extends DialogFragment {
    private static final String TAG = "==IosStyleDialog==";
    /**
     * Not private because the generated binding class assigns these fields directly.
     */
    @BindView(R.id.ios_dialog_msg_tv)
    TextView mMsgTv;
    @BindView(R.id.ios_dialog_confirm_tv)
    TextView mConfirmTv;
    @BindView(R.id.ios_dialog_cancel_tv)
    TextView mCancelTv;

    @BindView(R.id.dialog_ios_img)
    ImageView imgDialog;

    @BindView(R.id.ios_dialog_msg_tip)
    TextView iosDialogMsgTip;
    private String msgTip;

    private OnCanceledListener onCanceledListener;

    /**
     * 0 means no image was set, since Android never uses 0 as a resource id.
     */
    private int imgRes;

    private String mTitleStr;
    private String mConfirmStr;
    private String mCancelStr;
    private OnConfirmedListener onConfirmedListener;

    public IosStyleDialog() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window feature is requested before the view is returned, because a feature must be
        // requested before the dialog's content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));    //设置背景透明
        getDialog().getWindow().setDimAmount(0.5f);
        View view = inflater.inflate(R.layout.dialog_ios_style, container);

        ButterKnife.bind(this, view);
        if (null != msgTip) {
            iosDialogMsgTip.setText(msgTip);
        }
        if (imgRes != 0) {
            imgDialog.setImageResource(imgRes);
        }
        // An empty title is skipped just like a null one, which keeps the layout's text; empty
        // confirm or cancel texts are still applied.
        if ((null != mTitleStr) && (mTitleStr.length() > 0)) {
            mMsgTv.setText(mTitleStr);
        }
        if (null != mConfirmStr) {
            mConfirmTv.setText(mConfirmStr);
        }
        if (null != mCancelStr) {
            mCancelTv.setText(mCancelStr);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, after DialogFragment has shown the dialog in onStart, so these
        // attributes apply to the live window.
        Window window = getDialog().getWindow();
        //设置dialog居中
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        //自定义dialog的坐标
        lp.x = 0;
        lp.y = 0;
        lp.width = PixUtils.dp2px(getContext(), 270);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);
    }

    public IosStyleDialog setImageId(int imgId) {
        this.imgRes = imgId;
        return this;
    }

    public IosStyleDialog setTitleMsg(String msg) {
        this.mTitleStr = msg;
        return this;
    }

    /**
     * A null message is ignored, so an earlier tip stays in place.
     */
    public IosStyleDialog setTipMsg(String msg) {
        if (null != msg) {
            this.msgTip = msg;
        }
        return this;
    }

    /**
     * Resolves the string through the application instance at call time, so this works before the
     * fragment is attached.
     */
    public IosStyleDialog setTitleMsg(int stringId) {
        this.mTitleStr = SystemApplication.getInstance().getString(stringId);
        return this;
    }

    public IosStyleDialog setConfirmText(String confirmMsg) {
        this.mConfirmStr = confirmMsg;
        return this;
    }

    public IosStyleDialog setConfirmText(int stringId) {
        this.mConfirmStr = SystemApplication.getInstance().getString(stringId);
        return this;
    }

    public IosStyleDialog setCancelText(String cancelMsg) {
        this.mCancelStr = cancelMsg;
        return this;
    }

    public IosStyleDialog setCancelText(int stringId) {
        this.mCancelStr = SystemApplication.getInstance().getString(stringId);
        return this;
    }

    /**
     * Null is ignored, so a listener that has been set cannot be cleared here.
     */
    public IosStyleDialog setOnConfirmedListener(OnConfirmedListener confirmListener) {
        if (confirmListener != null) {
            this.onConfirmedListener = confirmListener;
        }
        return this;
    }

    public IosStyleDialog setOnCanceledListener(OnCanceledListener onCancelListener) {
        if (onCancelListener != null) {
            this.onCanceledListener = onCancelListener;
        }
        return this;
    }

    /**
     * Dismiss runs first, then the listener. These listeners fire only on button taps, not when
     * the dialog is cancelled by back or by an outside touch.
     */
    @OnClick(R.id.ios_dialog_confirm_tv)
    public void confirm() {
        dismiss();
        if (null != onConfirmedListener) {
            onConfirmedListener.onConfirm();
        }
    }

    @OnClick(R.id.ios_dialog_cancel_tv)
    public void cancel() {
        dismiss();
        if (null != onCanceledListener) {
            onCanceledListener.onCancel();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
