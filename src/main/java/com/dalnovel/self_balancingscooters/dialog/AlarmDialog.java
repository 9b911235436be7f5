/*
 * Alert dialog whose content is a layout chosen by the caller, which must contain a TextView with
 * id alarmTv; setMessage writes into it.
 */
package com.dalnovel.self_balancingscooters.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.R;

public class AlarmDialog extends AlertDialog {
    private TextView tips_fail_msg;

    private int layoutResId;//布局资源

    public AlarmDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.layoutResId = resLayout;
    }

    /**
     * Works only after onCreate, which runs on first show; before that the TextView is still null.
     */
    public void setMessage(String message) {
        tips_fail_msg.setText(message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResId);

        tips_fail_msg = findViewById(R.id.alarmTv);
    }
}
