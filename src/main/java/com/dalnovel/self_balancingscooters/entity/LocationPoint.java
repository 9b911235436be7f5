/*
 * Stores one latitude/longitude fix as a LitePal row; the points of one ride share its start_time,
 * which groups them.
 */
package com.dalnovel.self_balancingscooters.entity;

import org.litepal.crud.DataSupport;

/**
 * 轨迹点: one location fix of a ride, keyed by the ride's start time.
 */
public class LocationPoint extends DataSupport {

    /**
     * Starts as an empty string, not null, until setStart_time is called.
     */
    private String start_time = "";
    private double latitude;
    private double longitude;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
