/*
 * Plain stand-in of the Baidu map SDK's TraceOptions (stubs/, not part of the app): the settings
 * of a trace (a track line drawn with an animation); getOverlay() makes the TraceOverlay that
 * com.baidu.mapsdkplatform.comapi.map.a.c draws. Only the points, colour and width are set by a
 * caller; the animation keeps TraceOverlay's defaults.
 */
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TraceOptions {
    private List<LatLng> points;
    private int color = 0xFF2F7BFF;
    private int width = 14;

    public TraceOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public TraceOptions color(int color) {
        this.color = color;
        return this;
    }

    public TraceOptions width(int width) {
        this.width = width;
        return this;
    }

    public TraceOverlay getOverlay() {
        return new TraceOverlay(points, color, width);
    }
}
