/*
 * Plain stand-in of the Baidu map SDK's trace listener com.baidu.mapsdkplatform.comapi.map.a.b
 * (stubs/, not part of the app): the type of TraceOverlay.mListener. In the SDK a trace calls it
 * to be removed or redrawn; no caller here removes or redraws one, so it has no members.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

public abstract class b {
}
