/*
 * Plain stand-in of the Baidu map SDK's TraceOverlay (stubs/, not part of the app): a trace as
 * TraceOptions set it. mListener is the manager's listener that com.baidu.mapsdkplatform.comapi.map.a.c
 * sets; no caller removes or redraws a trace, so nothing calls it. No caller sets
 * the animation, so it is the SDK's default: animated over 5000 ms, no extra duration, type 0, and
 * the map does not follow the track.
 */
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapsdkplatform.comapi.map.a.b;

import java.util.List;

public class TraceOverlay {
    public b mListener;
    private final List<LatLng> points;
    private final int color;
    private final int width;

    TraceOverlay(List<LatLng> points, int color, int width) {
        this.points = points;
        this.color = color;
        this.width = width;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public boolean isAnimate() {
        return true;
    }

    public int getAnimationTime() {
        return 5000;
    }

    public int getAnimationDuration() {
        return 0;
    }

    public int getAnimationType() {
        return 0;
    }

    public boolean isTrackMove() {
        return false;
    }
}
