/*
 * Plain stand-in of the Baidu map SDK's MapSurfaceView (stubs/, not part of the app): a plain SurfaceView
 * that holds a base map handle; it draws nothing, so the overlays added to it are not kept.
 */
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.SurfaceView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.d;

public class MapSurfaceView extends SurfaceView {
    private final d baseMap = new d();

    public MapSurfaceView(Context context) {
        super(context);
    }

    public d getBaseMap() {
        return baseMap;
    }

    public void addOverlay(a overlay) {
    }

    public void removeOverlay(a overlay) {
    }
}
