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
    int scanSpan;

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    // 只有设备定位（GPS）：模式与 openGps 都不改变什么
    public void setLocationMode(LocationMode mode) {
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
