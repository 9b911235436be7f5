/*
 * Plain stand-in of the Baidu map SDK's MapTextureView (stubs/, not part of the app): a plain TextureView
 * that holds a base map handle and the overlays added to it; it draws nothing.
 */
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.d;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapTextureView extends TextureView {
    private final d baseMap = new d();
    final List<a> overlays = new CopyOnWriteArrayList<>();

    public MapTextureView(Context context) {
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
