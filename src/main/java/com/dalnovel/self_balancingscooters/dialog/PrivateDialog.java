/*
 * Shows a non-cancelable agreement dialog over an activity from one shared instance. The chained
 * setters store message, button texts and listener on that instance, where they stay for later
 * create() calls until replaced. create() closes any dialog still held, builds a new one, fills
 * the message, a link line and the buttons, and wires each clickable part to a method of the
 * listener captured at that moment.
 */
package com.dalnovel.self_balancingscooters.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.util.DialogUtil;

/**
 * 隐私协议弹窗: a message, the two agreement links and the agree / leave buttons. It can only be
 * left through a button. Agree and leave close it before the listener runs; the links leave it
 * open.
 */
public class PrivateDialog {
    private static PrivateDialog instance;

    private String message;
    private String sure;
    private String cancle;
    private OnTipItemClickListener listener;
    private Dialog dialog;

    public interface OnTipItemClickListener {
        void cancleClick();

        void sureClick();

        void userClick();

        void termsClick();
    }

    public static synchronized PrivateDialog getInstace() {
        if (instance == null) {
            instance = new PrivateDialog();
        }
        return instance;
    }

    /** Replaces the layout's message; an empty one keeps it. */
    public PrivateDialog message(String message) {
        this.message = message;
        return this;
    }

    public PrivateDialog sure(String sure) {
        this.sure = sure;
        return this;
    }

    public PrivateDialog cancle(String cancle) {
        this.cancle = cancle;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the dialog over the activity, in place of one still open. */
    public void create(Activity activity) {
        dismiss();
        // Captured now so a listener set later does not reach this dialog's buttons; it must not
        // be null, or a tap throws.
        final OnTipItemClickListener clickListener = listener;
        dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.setContentView(R.layout.dialog_private);
        dialog.setCancelable(false);
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialog.findViewById(R.id.messageTv)).setText(message);
        }
        TextView linkTv = dialog.findViewById(R.id.linkTv);
        // The link line is the read text, the user-agreement link, the joining text and the
        // privacy link, in that order; only the two link texts are clickable.
        SpannableStringBuilder links = new SpannableStringBuilder(activity.getString(R.string.privacy_dialog_read));
        appendLink(links, activity.getString(R.string.user_agreement), v -> clickListener.userClick());
        links.append(activity.getString(R.string.privacy_dialog_and));
        appendLink(links, activity.getString(R.string.privacy_policy), v -> clickListener.termsClick());
        linkTv.setText(links);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        linkTv.setMovementMethod(LinkMovementMethod.getInstance());
        TextView sureTv = dialog.findViewById(R.id.sureTv);
        TextView cancleTv = dialog.findViewById(R.id.cancleTv);
        sureTv.setText(sure);
        cancleTv.setText(cancle);
        // The dialog is closed before the listener runs, so a listener that calls create() again
        // starts from no open dialog.
        sureTv.setOnClickListener(v -> {
            dismiss();
            clickListener.sureClick();
        });
        cancleTv.setOnClickListener(v -> {
            dismiss();
            clickListener.cancleClick();
        });
        dialog.show();
    }

    private void dismiss() {
        DialogUtil.dismiss(dialog);
        dialog = null;
    }

    private static void appendLink(SpannableStringBuilder text, String link, final View.OnClickListener click) {
        // start is the length before appending, so the span covers just the link: after a
        // 5-character prefix a 9-character link spans 5 to 14.
        int start = text.length();
        text.append(link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                click.onClick(widget);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set and super is not called, so the link shows in this colour
                // without the default underline.
                ds.setColor(Color.rgb(29, 184, 255));
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
