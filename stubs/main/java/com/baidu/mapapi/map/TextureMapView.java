/*
 * Plain stand-in of the Baidu map SDK's TextureMapView (stubs/, not part of the app): a view that
 * draws nothing of its own (no tiles, no logo, no controls) and holds one BaiduMap, which keeps
 * what the app puts on the map. It has no children, so it lays out none.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TextureMapView extends ViewGroup {
    private final BaiduMap map = new BaiduMap(this);

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    // 没有缩放按钮和比例尺可显示
    public void showZoomControls(boolean show) {
    }

    public void showScaleControl(boolean show) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
        map.clear();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }
}
