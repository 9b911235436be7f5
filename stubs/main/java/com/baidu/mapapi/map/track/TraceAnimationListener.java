/*
 * Plain stand-in of the Baidu map SDK's TraceAnimationListener (stubs/, not part of the app).
 */
package com.baidu.mapapi.map.track;

import com.baidu.mapapi.model.LatLng;

public interface TraceAnimationListener {
    // 动画进度 0..100
    void onTraceAnimationUpdate(int percent);

    void onTraceAnimationFinish();

    // 动画当前位置
    void onTraceUpdatePosition(LatLng position);
}
