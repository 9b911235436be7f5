/*
 * Plain stand-in of the Baidu map SDK's trace item com.baidu.platform.comapi.map.ag (stubs/, not
 * part of the app): a track line to draw, as plain fields (its points in Mercator metres, its line
 * style, and c: whether the map follows the track). Its marker style is not kept: nothing draws it.
 */
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class ag {
    public List<GeoPoint> b;
    public boolean c;
    public ar d;

    public ag(ap style) {
    }

    public void a(List<GeoPoint> points) {
        this.b = points;
    }

    public void a(ar lineStyle) {
        this.d = lineStyle;
    }
}
