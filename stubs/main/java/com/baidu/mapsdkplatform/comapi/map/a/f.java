/*
 * Plain stand-in of the Baidu map SDK's com.baidu.mapsdkplatform.comapi.map.a.f (stubs/, not part
 * of the app): the job c.b(TraceOverlay) runs on the engine's executor to draw a trace again.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class f implements Runnable {
    private final c manager;
    private final TraceOverlay overlay;

    f(c manager, TraceOverlay overlay) {
        this.manager = manager;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        manager.c(overlay);
    }
}
