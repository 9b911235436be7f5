/*
 * Plain stand-in of the Baidu map SDK's com.baidu.mapsdkplatform.comapi.map.a.f (stubs/, not part
 * of the app): the job c.b(TraceOverlay) runs on the engine's executor to draw a trace again; the
 * same job as e.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

class f extends e {
    f(c manager, TraceOverlay overlay) {
        super(manager, overlay);
    }
}
