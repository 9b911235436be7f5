/*
 * Hides the soft keyboard for a focused view through InputMethodManager.
 */
package com.dalnovel.self_balancingscooters.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘管理工具
 */

public class SoftKeyboardUtil {

    /**
     * 隐藏键盘
     * @param context 上下文
     * @param target 获取焦点的输入框
     */
    public static void hideSoftKeyboard(Context context,View target){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(target,InputMethodManager.SHOW_FORCED);
        // The hide uses the target's window token, so the target must be attached to a window;
        // flag 0 places no restriction on hiding.
        imm.hideSoftInputFromWindow(target.getWindowToken(),0);
    }
}
