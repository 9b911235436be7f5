/*
 * Small working replacement of Getui's com.igexin.base.util.log.Logger (stubs/, not part of the
 * app): writes to the Android log.
 */
package com.igexin.base.util.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "Getui";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
