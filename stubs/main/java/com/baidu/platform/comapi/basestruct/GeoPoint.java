/*
 * Plain stand-in of the Baidu map SDK's GeoPoint (stubs/, not part of the app): a map point,
 * y (latitude side) first and x (longitude side) second; CoordUtil puts Mercator metres in it.
 */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private final double latitude;
    private final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitudeE6() {
        return latitude;
    }

    public double getLongitudeE6() {
        return longitude;
    }
}
