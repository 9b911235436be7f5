/*
 * Plain stand-in of the Baidu map SDK's MapStatusUpdateFactory (stubs/, not part of the app).
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdateFactory {
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
