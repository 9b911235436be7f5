/*
 * Reads and writes String, boolean and int values in a single private SharedPreferences file, and
 * each accessor opens it through getPref from the Context it is handed. Writes use apply(), which
 * updates the in-memory values at once and saves to disk in the background. A read straight after
 * a put therefore sees the new value, but the process may die before the disk write finishes. The
 * key-only putInt uses the application instance as its Context.
 */
package com.dalnovel.self_balancingscooters.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalnovel.self_balancingscooters.SystemApplication;

/**
 * SharedPreferences 存取工具
 */
public class PrefUtil {
    /**
     * Every accessor shares this name, so changing it makes values saved under the old name
     * unreadable.
     */
    private static final String PREF_NAME = "config";

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getPref(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getPref(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPref(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPref(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPref(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        getPref(context).edit().putInt(key, value).apply();
    }

    /**
     * 无 Context 时使用应用的 Context
     */
    public static void putInt(String key, int value) {
        putInt(SystemApplication.getInstance(), key, value);
    }
}
