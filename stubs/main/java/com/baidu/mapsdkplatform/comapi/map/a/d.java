/*
 * Plain stand-in of the Baidu map SDK's com.baidu.mapsdkplatform.comapi.map.a.d (stubs/, not part
 * of the app): the trace listener that c.a() makes, passing a TraceOverlay's requests to c.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class d extends b {
    private final c manager;

    d(c manager) {
        this.manager = manager;
    }

    @Override
    public void a(TraceOverlay overlay) {
        c.access$3900(manager, overlay);
    }

    @Override
    public void b(TraceOverlay overlay) {
        manager.b(overlay);
    }
}
