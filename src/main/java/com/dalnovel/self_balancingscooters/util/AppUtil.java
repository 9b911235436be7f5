/*
 * Gives static helpers for the app version from BuildConfig, the interface language derived from
 * the system locale, and regex checks of phone numbers and email addresses.
 */
package com.dalnovel.self_balancingscooters.util;

import android.content.Context;

import com.dalnovel.self_balancingscooters.BuildConfig;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 应用信息与语言、格式校验
 */
public class AppUtil {
    /**
     * Public and not final, copied from BuildConfig when the class loads.
     */
    public static String versionName = BuildConfig.VERSION_NAME;
    public static int versionCode = BuildConfig.VERSION_CODE;

    // The rules the forgot-password, phone and email screens check with.
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * The local part must start and end with a letter or digit, and the domain ends in a label of
     * two or more letters.
     */
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})");

    /**
     * 系统语言是否为中文
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // Any Chinese locale, such as zh_CN or zh_TW, counts as Chinese.
        return "zh".equals(locale.getLanguage());
    }

    /**
     * 接口使用的语言: "zh" for Chinese, "en" otherwise
     */
    public static String getLanguage(Context context) {
        return isChinese(context) ? "zh" : "en";
    }

    /**
     * 手机号码校验 (11 digits: 1, then 3 to 9)
     */
    public static boolean checkPhone(String phone) {
        // matches() tests the whole string: "13812345678" passes, but "12812345678" fails on its
        // second digit.
        return PHONE.matcher(phone).matches();
    }

    /**
     * 邮箱校验
     */
    public static boolean isValidEmail(String email) {
        return EMAIL.matcher(email).matches();
    }
}
