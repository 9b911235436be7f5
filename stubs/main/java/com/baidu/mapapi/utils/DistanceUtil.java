/*
 * Plain stand-in of the Baidu map SDK's DistanceUtil (stubs/, not part of the app): the
 * great-circle (haversine) distance in metres between two points, on CoordUtil's sphere.
 */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

import static com.baidu.mapapi.model.CoordUtil.EARTH_RADIUS;

public class DistanceUtil {
    public static double getDistance(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude);
        double lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(p2.longitude - p1.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0d, Math.sqrt(h)));
    }
}
