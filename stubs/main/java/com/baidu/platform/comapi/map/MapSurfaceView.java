/*
 * Plain stand-in of the Baidu map SDK's MapSurfaceView (stubs/, not part of the app): a plain SurfaceView
 * that holds a base map handle and the overlays added to it; it draws nothing.
 */
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.SurfaceView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapSurfaceView extends SurfaceView {
    private final d baseMap = new d();
    final List<a> overlays = new CopyOnWriteArrayList<>();

    public MapSurfaceView(Context context) {
        super(context);
    }

    public d getBaseMap() {
        return baseMap;
    }

    public void addOverlay(a overlay) {
        overlays.add(overlay);
    }

    public void removeOverlay(a overlay) {
        overlays.remove(overlay);
    }
}
