/*
 * Plain stand-in of the Baidu map SDK's trace overlay layer com.baidu.mapsdkplatform.comapi.map.a.a
 * (stubs/, not part of the app): keeps what c hands it (the show flag and the trace items to draw)
 * instead of rendering them; with nothing rendered, the animation settings are not kept.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.platform.comapi.map.ag;

import java.util.ArrayList;
import java.util.List;

public class a {
    boolean show;
    final List<ag> items = new ArrayList<>();

    public synchronized void SetOverlayShow(boolean show) {
        this.show = show;
    }

    public synchronized void clear() {
        items.clear();
    }

    // 刷新（没有渲染引擎，不做事）
    public void a() {
    }

    public void a(boolean animate, int animationTime, int animationDuration, int animationType) {
    }

    public synchronized void a(ag item) {
        items.add(item);
    }
}
