/*
 * Plain stand-in of the Baidu map SDK's BitmapDescriptorFactory (stubs/, not part of the app):
 * reads the picture through the context given to SDKInitializer.initialize.
 */
package com.baidu.mapapi.map;

import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resourceId));
    }
}
