/*
 * Converts density-independent pixel values to whole screen pixels using the display density.
 */
package com.dalnovel.self_balancingscooters.dialog.EasyDialog.utils;

import android.content.Context;

public class EasyUtils {

    public static int dp2px(Context context, final float dpValue) {
        final float scale = context.getApplicationContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 10dp at density 1.5 gives 15.
        return (int) (dpValue * scale + 0.5f);
    }
}
