/*
 * Plain stand-in of the Baidu map SDK's com.baidu.mapsdkplatform.comapi.map.a.e (stubs/, not part
 * of the app): the job c.a(TraceOptions) runs on the engine's executor to draw a new trace.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class e implements Runnable {
    private final c manager;
    private final TraceOverlay overlay;

    e(c manager, TraceOverlay overlay) {
        this.manager = manager;
        this.overlay = overlay;
    }

    @Override
    public void run() {
        manager.c(overlay);
    }
}
