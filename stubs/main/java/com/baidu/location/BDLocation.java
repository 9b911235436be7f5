/*
 * Plain stand-in of the Baidu location SDK's BDLocation (stubs/, not part of the app): a location
 * fix as plain fields, with the members that the app (HomeQKscooterFragment) and the vendor files
 * under com/baidu/location/indoor call. No location service behind it (LocationClient fills it
 * from Android's fixes).
 */
package com.baidu.location;

import org.json.JSONObject;

/**
 * Holds one location fix as plain fields that callers read and write through getters and setters.
 * The copy constructor carries every kept field over, and the JSON constructor fills only what its
 * keys give. Latitude, longitude and altitude start at Double.MIN_VALUE, and direction and
 * satellite count start at -1, so a fix lacking them keeps these values.
 */
public class BDLocation {
    // GPS 定位结果
    public static final int TypeGpsLocation = 61;

    private int locType;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private double altitude = Double.MIN_VALUE;
    private float radius;
    private float direction = -1.0f;
    private float speed;
    private int satelliteNumber = -1;
    private String city;
    private String floor;
    private String buildingID;
    private String networkLocationType;

    public BDLocation() {
    }

    public BDLocation(BDLocation other) {
        this.locType = other.locType;
        this.latitude = other.latitude;
        this.longitude = other.longitude;
        this.altitude = other.altitude;
        this.radius = other.radius;
        this.direction = other.direction;
        this.speed = other.speed;
        this.satelliteNumber = other.satelliteNumber;
        this.city = other.city;
        this.floor = other.floor;
        this.buildingID = other.buildingID;
        this.networkLocationType = other.networkLocationType;
    }

    /**
     * Reads a fix written as JSON (the form com.baidu.location.f.e.g() gives):
     * {"loctype":61,"latitude":..,"longitude":..,"altitude":..,"radius":..,"speed":..,
     * "direction":..,"satellite":..}; missing keys keep their defaults, and an
     * unreadable string gives an empty fix.
     */
    public BDLocation(String locStr) {
        try {
            JSONObject json = new JSONObject(locStr);
            this.locType = json.optInt("loctype", 0);
            this.latitude = json.optDouble("latitude", Double.MIN_VALUE);
            this.longitude = json.optDouble("longitude", Double.MIN_VALUE);
            this.altitude = json.optDouble("altitude", Double.MIN_VALUE);
            this.radius = (float) json.optDouble("radius", 0);
            this.speed = (float) json.optDouble("speed", 0);
            this.direction = (float) json.optDouble("direction", -1);
            this.satelliteNumber = json.optInt("satellite", -1);
        } catch (Exception e) {
            this.locType = 0;
        }
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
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

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public float getDirection() {
        return direction;
    }

    public void setDirection(float direction) {
        this.direction = direction;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public void setSatelliteNumber(int satelliteNumber) {
        this.satelliteNumber = satelliteNumber;
    }

    // 时间、建筑名、停车场、室内模式、融合信息：p 写入，本应用无人读取，故不保存
    public void setTime(String time) {
    }

    public void setBuildingName(String buildingName) {
    }

    public void setParkAvailable(int parkAvailable) {
    }

    public void setIndoorLocMode(boolean indoorLocMode) {
    }

    public void setFusionLocInfo(String key, double[] value) {
    }

    public String getCity() {
        return city;
    }

    /** Set by the stand-in LocationClient from the fix's address. */
    void setCity(String city) {
        this.city = city;
    }

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getBuildingID() {
        return buildingID;
    }

    public void setBuildingID(String buildingID) {
        this.buildingID = buildingID;
    }

    public String getNetworkLocationType() {
        return networkLocationType;
    }

    public void setNetworkLocationType(String networkLocationType) {
        this.networkLocationType = networkLocationType;
    }
}
