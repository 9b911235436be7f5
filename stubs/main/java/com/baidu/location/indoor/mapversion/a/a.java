/*
 * Plain stand-in of the Baidu location SDK's indoor map matcher
 * com.baidu.location.indoor.mapversion.a.a (stubs/, not part of the app). A floor is known once
 * its plane's origin is given with a(floor, latitude, longitude); a PDR point (x east, y north, in
 * metres from that origin) then becomes
 * {0, longitude, latitude, x, y, radius, direction, 0, speed}: the radius grows by 1 m every 10 m
 * from the origin (from 3 m), the direction is the orientation in [0, 360) and the speed is 0
 * (the stand-in keeps no times). An unknown floor gives {-1}.
 */
package com.baidu.location.indoor.mapversion.a;

import java.util.HashMap;
import java.util.Map;

public class a {
    private static final Map<String, double[]> origins = new HashMap<>();

    public static synchronized void a(String floor, double latitude, double longitude) {
        origins.put(floor, new double[]{latitude, longitude});
    }

    public static synchronized double[] a(String floor, double x, double y, double orientation, String curFloor) {
        double[] origin = origins.get(floor);
        if (origin == null) {
            return new double[]{-1.0d};
        }
        double lat = origin[0] + y / 111320.0d;
        double lon = origin[1] + x / (111320.0d * Math.cos(Math.toRadians(origin[0])));
        double radius = 3.0d + Math.sqrt(x * x + y * y) / 10.0d;
        double direction = ((orientation % 360.0d) + 360.0d) % 360.0d;
        return new double[]{0.0d, lon, lat, x, y, radius, direction, 0.0d, 0.0d};
    }
}
