/*
 * Plain stand-in of the Baidu map SDK's MapTextureView (stubs/, not part of the app): a plain TextureView
 * that holds a base map handle; it draws nothing, so the overlays added to it are not kept.
 */
package com.baidu.platform.comapi.map;

import android.content.Context;
import android.view.TextureView;

import com.baidu.mapsdkplatform.comapi.map.a.a;
import com.baidu.mapsdkplatform.comapi.map.d;

public class MapTextureView extends TextureView {
    private final d baseMap = new d();

    public MapTextureView(Context context) {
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
