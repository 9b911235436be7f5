/*
 * Plain stand-in of the Baidu location SDK's LocationClientOption (stubs/, not part of the app):
 * the settings LocationClient reads (how often, whether the address is wanted).
 */
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        // 仅设备(GPS)定位
        Device_Sensors
    }

    boolean isNeedAddress;
    boolean openGps;
    int scanSpan;
    LocationMode locationMode = LocationMode.Device_Sensors;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
