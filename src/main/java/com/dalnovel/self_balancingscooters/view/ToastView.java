/*
 * Shows text as a short Toast from the given Context, with a new Toast made on each call.
 */
package com.dalnovel.self_balancingscooters.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示
 */
public class ToastView {

    public static void ShowText(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
