/*
 * Plain stand-in for the Umeng common SDK (not served): init only records that the app started
 * it, nothing is sent anywhere.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean initialized;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        initialized = true;
    }

    /** Whether init has run in this process. */
    public static boolean getInitStatus() {
        return initialized;
    }
}
