/*
 * Plain stand-in of the Baidu map SDK's CoordinateConverter (stubs/, not part of the app): turns
 * a point given in the common (GCJ-02) system into Baidu's BD-09 with the published
 * GCJ-02 -> BD-09 formula (COMMON is the only source system the app names).
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    private static final double X_PI = Math.PI * 3000.0d / 180.0d;

    public enum CoordType {
        // 国测局坐标 GCJ-02
        COMMON
    }

    private LatLng source;

    public CoordinateConverter from(CoordType from) {
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.source = latLng;
        return this;
    }

    public LatLng convert() {
        double x = source.longitude;
        double y = source.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002d * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003d * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006d, z * Math.cos(theta) + 0.0065d);
    }
}
