/*
 * Plain stand-in of the Baidu map SDK's CoordUtil (stubs/, not part of the app): degrees to the
 * map's Mercator metres and back, here the spherical (Web) Mercator on a 6378137 m sphere. A
 * GeoPoint holds y (north) first and x (east) second.
 */
package com.baidu.mapapi.model;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordUtil {
    /** The sphere's radius in metres, which DistanceUtil measures on too. */
    public static final double EARTH_RADIUS = 6378137.0d;

    public static GeoPoint ll2mc(LatLng latLng) {
        double x = EARTH_RADIUS * Math.toRadians(latLng.longitude);
        double y = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latLng.latitude) / 2));
        return new GeoPoint(y, x);
    }

    public static LatLng mc2ll(GeoPoint point) {
        double lon = Math.toDegrees(point.getLongitudeE6() / EARTH_RADIUS);
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(point.getLatitudeE6() / EARTH_RADIUS)) - Math.PI / 2);
        return new LatLng(lat, lon);
    }
}
