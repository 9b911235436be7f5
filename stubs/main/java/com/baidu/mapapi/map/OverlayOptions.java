/*
 * Plain stand-in of the Baidu map SDK's OverlayOptions (stubs/, not part of the app): builds the
 * overlay BaiduMap.addOverlay keeps.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay getOverlay();
}
