package com.dalnovel.self_balancingscooters.util;

import android.content.Context;

/**
 * 像素转换
 */
public class PixUtils {

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
