/*
 * Plain stand-in of the Baidu map SDK's SDKInitializer (stubs/, not part of the app): keeps the
 * application context that the map stand-ins need (BitmapDescriptorFactory reads resources
 * through it). No key check, no network, so the privacy consent changes nothing.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void setAgreePrivacy(Context context, boolean agree) {
    }

    public static void initialize(Context context) {
        SDKInitializer.context = context.getApplicationContext();
    }

    /** The context given to initialize, for the other stand-ins. */
    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("SDKInitializer.initialize(Context) has not been called");
        }
        return context;
    }
}
