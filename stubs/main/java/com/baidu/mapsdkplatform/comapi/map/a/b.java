/*
 * Plain stand-in of the Baidu map SDK's trace listener com.baidu.mapsdkplatform.comapi.map.a.b
 * (stubs/, not part of the app): what a TraceOverlay calls on the manager that draws it.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import com.baidu.mapapi.map.track.TraceOverlay;

public abstract class b {
    // 移除轨迹
    public abstract void a(TraceOverlay overlay);

    // 重绘轨迹
    public abstract void b(TraceOverlay overlay);
}
