/*
 * Plain stand-in of the Baidu map SDK's Overlay (stubs/, not part of the app): something put on
 * the map, with its drawing order.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }
}
