/*
 * Plain stand-in of the Baidu location SDK's GPS manager com.baidu.location.f.e (stubs/, not part
 * of the app): keeps the last GPS fix handed to it and gives it back as the JSON string that
 * BDLocation(String) reads. No GPS behind it; a(Location) is where a fix comes in.
 */
package com.baidu.location.f;

import android.location.Location;

import com.baidu.location.BDLocation;

import org.json.JSONObject;

public class e {
    private static e instance;
    private Location gps;

    public static synchronized e a() {
        if (instance == null) {
            instance = new e();
        }
        return instance;
    }

    // 收到 GPS 定位
    public synchronized void a(Location location) {
        this.gps = location;
    }

    // 是否有 GPS 定位
    public synchronized boolean k() {
        return gps != null;
    }

    // GPS 定位结果，null 表示没有
    public synchronized String g() {
        if (gps == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("loctype", BDLocation.TypeGpsLocation);
            json.put("latitude", gps.getLatitude());
            json.put("longitude", gps.getLongitude());
            json.put("altitude", gps.getAltitude());
            json.put("radius", gps.getAccuracy());
            json.put("speed", gps.getSpeed() * 3.6);   // km/h, as BDLocation gives it
            json.put("direction", gps.getBearing());
            json.put("satellite", gps.getExtras() == null ? 0 : gps.getExtras().getInt("satellites", 0));
            return json.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
