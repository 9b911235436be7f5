/*
 * Plain stand-in of the Baidu map SDK's base map engine handle com.baidu.mapsdkplatform.comapi.map.d
 * (stubs/, not part of the app): MapSurfaceView and MapTextureView give one out; nothing renders.
 */
package com.baidu.mapsdkplatform.comapi.map;

public class d {
}
