/*
 * Gives two independent debounce gates, one for ordinary clicks and one for buttons that send
 * network requests, each keyed on the time of its last accepted call.
 */
package com.dalnovel.self_balancingscooters.util;

/**
 * 防止按钮快速重复点击: true 表示这次点击过快, 应忽略
 */
public class BtnClickUtil {
    private static final long CLICK_INTERVAL = 500;
    private static final long REQUEST_INTERVAL = 1000;

    /**
     * Shared by every button in the app, so an accepted click anywhere blocks all other buttons
     * for 500 ms.
     */
    private static long lastClickTime;
    private static long lastRequestTime;

    public static synchronized boolean IsFastClick() {
        long time = System.currentTimeMillis();
        // Example: accepted at 1000 ms, then called at 1300 ms gives 300 < 500, so true. The stamp
        // stays at 1000 ms, so the window counts from the last accepted click.
        if (time - lastClickTime < CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 网络请求按钮, 间隔更长
     */
    public static synchronized boolean IsFastClickRequest() {
        long time = System.currentTimeMillis();
        if (time - lastRequestTime < REQUEST_INTERVAL) {
            return true;
        }
        lastRequestTime = time;
        return false;
    }
}
