/*
 * Plain stand-in of the Baidu map SDK's TraceOptions (stubs/, not part of the app): the settings
 * of a trace (a track line drawn with an animation); getOverlay() makes the TraceOverlay that
 * com.baidu.mapsdkplatform.comapi.map.a.c draws.
 */
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TraceOptions {
    private List<LatLng> points;
    private int color = 0xFF2F7BFF;
    private int width = 14;
    private boolean animate = true;
    private int animationTime = 5000;
    private int animationDuration = 0;
    private int animationType = 0;
    private boolean trackMove = false;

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

    public TraceOptions animate(boolean animate) {
        this.animate = animate;
        return this;
    }

    public TraceOptions animationTime(int animationTime) {
        this.animationTime = animationTime;
        return this;
    }

    public TraceOptions animationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
        return this;
    }

    public TraceOptions animationType(int animationType) {
        this.animationType = animationType;
        return this;
    }

    public TraceOptions setTrackMove(boolean trackMove) {
        this.trackMove = trackMove;
        return this;
    }

    public TraceOverlay getOverlay() {
        return new TraceOverlay(points, color, width, animate, animationTime, animationDuration, animationType, trackMove);
    }
}
