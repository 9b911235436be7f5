/*
 * Switches the status bar icons between dark and light. It uses the vendor flag that RomUtil's
 * detected type selects, and then, for both vendor types, also the standard Android M flag.
 * Reflection failures are swallowed, so an unknown system only loses the vendor step.
 */
package com.dalnovel.self_balancingscooters.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 修改状态栏字体颜色: dark 为 true 时状态栏字体为深色
 */
public class LightStatusBarUtil {

    public static void setLightStatusBar(Activity activity, boolean dark) {
        // Any other value returned here, including none detected, leaves the status bar unchanged.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI:
                setMIUIStatusBarDarkIcon(activity, dark);
                break;
            case RomUtil.FLYME:
                setFlymeStatusBarDarkIcon(activity, dark);
                break;
            case RomUtil.ANDROID_M:
                setAndroidMStatusBarDarkIcon(activity, dark);
                break;
            default:
                break;
        }
    }

    private static void setMIUIStatusBarDarkIcon(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // The second argument is the mask: passing 0 with the flag as mask clears the dark
            // mode, and passing the flag sets it.
            setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // 新版 MIUI 使用系统方式
        }
        // Runs even when the reflection succeeded, so the standard flag is applied too.
        setAndroidMStatusBarDarkIcon(activity, dark);
    }

    private static void setFlymeStatusBarDarkIcon(Activity activity, boolean dark) {
        try {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Private fields are read through reflection, which is why setAccessible is needed
            // before getInt.
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Only the dark-icon bit is set or cleared, and the other vendor flags are kept.
            meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
            // The changed attributes take effect only when they are set back on the window.
            activity.getWindow().setAttributes(lp);
        } catch (Exception e) {
            // 新版 Flyme 使用系统方式
        }
        setAndroidMStatusBarDarkIcon(activity, dark);
    }

    private static void setAndroidMStatusBarDarkIcon(Activity activity, boolean dark) {
        // Below Android M nothing is changed, because SYSTEM_UI_FLAG_LIGHT_STATUS_BAR does not
        // exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            // Read, modify, write: the other visibility flags on the decor view are kept.
            int vis = decorView.getSystemUiVisibility();
            if (dark) {
                vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(vis);
        }
    }
}
