/*
 * Decides which kind of system can take the light status bar setting. It checks MIUI first, then
 * Flyme, then Android 6.0 or newer, so a MIUI or Flyme device on 6.0+ is still reported by its
 * system name.
 */
package com.dalnovel.self_balancingscooters.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * 判断可以修改状态栏字体颜色的系统类型
 */
public class RomUtil {
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_M = 3;
    public static final int NA = 4;

    /**
     * @return 1 MIUI, 2 Flyme, 3 Android 6.0 及以上, 4 其他
     */
    public static int getLightStatausBarAvailableRomType() {
        if (!TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"))) {
            return MIUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return FLYME;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ANDROID_M;
        }
        return NA;
    }

    private static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection, and
            // invoke gets a null target because get is static.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure yields an empty string, which the caller's isEmpty check
            // reads as not MIUI.
            return "";
        }
    }
}
