/*
 * Plain stand-in of the Baidu map SDK's TraceOverlay (stubs/, not part of the app): a trace as
 * TraceOptions set it. mListener is the manager that draws it (com.baidu.mapsdkplatform.comapi.map.a.c
 * sets it); remove() and update() ask that manager to take it off or draw it again.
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
    private final boolean animate;
    private final int animationTime;
    private final int animationDuration;
    private final int animationType;
    private final boolean trackMove;

    TraceOverlay(List<LatLng> points, int color, int width, boolean animate, int animationTime,
                 int animationDuration, int animationType, boolean trackMove) {
        this.points = points;
        this.color = color;
        this.width = width;
        this.animate = animate;
        this.animationTime = animationTime;
        this.animationDuration = animationDuration;
        this.animationType = animationType;
        this.trackMove = trackMove;
    }

    public void remove() {
        if (mListener != null) {
            mListener.a(this);
        }
    }

    public void update() {
        if (mListener != null) {
            mListener.b(this);
        }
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
        return animate;
    }

    public int getAnimationTime() {
        return animationTime;
    }

    public int getAnimationDuration() {
        return animationDuration;
    }

    public int getAnimationType() {
        return animationType;
    }

    public boolean isTrackMove() {
        return trackMove;
    }
}
