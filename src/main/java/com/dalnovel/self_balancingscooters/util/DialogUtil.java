/*
 * Each show method first dismisses the dialog of its kind, so at most one loading, one alarm and
 * one tip dialog exist at a time. The alarm dialog is reused when it is showing on the same
 * screen. dismiss() skips dialogs whose activity is destroyed, and dismissAll() closes all three
 * kinds.
 */
package com.dalnovel.self_balancingscooters.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.dialog.AlarmDialog;

/**
 * 加载框、报警框与提示框, each held statically so that it can be dismissed without a reference.
 */
public class DialogUtil {
    private static Dialog loadingDialog;
    private static AlarmDialog alarmDialog;
    private static Dialog tipDialog;

    public static void showLoadingDialog(Context context, String msg) {
        dismissLoadingDialog();
        loadingDialog = new Dialog(context, R.style.MyAlertDialogStyle);
        loadingDialog.setContentView(R.layout.dialog_loading);
        ((TextView) loadingDialog.findViewById(R.id.loadingTv)).setText(msg);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public static void dismissLoadingDialog() {
        dismiss(loadingDialog);
        loadingDialog = null;
    }

    /**
     * 报警框; while one is showing for the same screen only its message changes.
     */
    public static void showAlarmDialog(Context context, String msg) {
        // ownerOf unwraps the dialog's context down to its Activity. A context given here that is
        // a wrapper rather than the Activity itself never compares equal, so a new dialog is
        // created.
        if (alarmDialog != null && alarmDialog.isShowing() && ownerOf(alarmDialog) == context) {
            alarmDialog.setMessage(msg);
            return;
        }
        dismissAlarmDialog();
        alarmDialog = new AlarmDialog(context, R.style.MyAlertDialogStyle, R.layout.dialog_alarm);
        // AlarmDialog finds its TextView in onCreate, which show() runs
        alarmDialog.show();
        alarmDialog.setMessage(msg);
    }

    public static void dismissAlarmDialog() {
        dismiss(alarmDialog);
        alarmDialog = null;
    }

    public static void showTipDialog(Activity activity, int resId) {
        // The old tip dialog is closed before its reference is replaced, so it is not left showing
        // without a handle.
        dismiss(tipDialog);
        tipDialog = new AlertDialog.Builder(activity)
                .setMessage(resId)
                .setPositiveButton(android.R.string.ok, null)
                .create();
        tipDialog.show();
    }

    public static void dismissAll() {
        dismissLoadingDialog();
        dismissAlarmDialog();
        dismiss(tipDialog);
        tipDialog = null;
    }

    private static Context ownerOf(Dialog dialog) {
        Context context = dialog.getContext();
        // A dialog built with a theme holds a ContextThemeWrapper around the activity. Unwrapping
        // layer by layer finds the Activity, or stops at the first context that is not a wrapper.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Closes a showing dialog. One whose screen is already destroyed has lost its window and is
     * only dropped.
     */
    public static void dismiss(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Context owner = ownerOf(dialog);
        // Dismissing a dialog whose activity is already destroyed would act on a window that is
        // gone, so it is skipped.
        if (owner instanceof Activity && ((Activity) owner).isDestroyed()) {
            return;
        }
        dialog.dismiss();
    }
}
