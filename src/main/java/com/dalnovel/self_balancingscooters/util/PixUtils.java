/*
 * Converts a dp value to pixels for the given Context by handing off to EasyUtils, so both
 * conversions give the same result.
 */
package com.dalnovel.self_balancingscooters.util;

import android.content.Context;

import com.dalnovel.self_balancingscooters.dialog.EasyDialog.utils.EasyUtils;

/**
 * 像素转换, the same as EasyUtils.dp2px
 */
public class PixUtils {

    public static int dp2px(Context context, int dp) {
        return EasyUtils.dp2px(context, dp);
    }
}
