/*
 * Plain stand-in of the Baidu map SDK's PolylineOptions (stubs/, not part of the app). Nothing draws
 * the line, so its width is taken and not kept.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {
    private List<LatLng> points = new ArrayList<>();
    private int color = 0xFF000000;

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        return this;
    }

    @Override
    Overlay getOverlay() {
        Polyline polyline = new Polyline();
        polyline.points = points;
        polyline.color = color;
        return polyline;
    }
}
