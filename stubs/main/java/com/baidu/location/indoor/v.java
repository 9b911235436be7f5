/*
 * Plain stand-in of the Baidu location SDK's PDR (pedestrian dead reckoning) module
 * com.baidu.location.indoor.v (stubs/, not part of the app): its singleton, its clock and the
 * callback interface that p implements. No sensors behind it.
 */
package com.baidu.location.indoor;

import android.os.SystemClock;

public class v {
    private static v instance;

    public static synchronized v a() {
        if (instance == null) {
            instance = new v();
        }
        return instance;
    }

    // PDR 时钟（开机以来的毫秒数）
    public long b() {
        return SystemClock.elapsedRealtime();
    }

    // PDR 位置更新：楼层平面上的 x、y（米）、方向（度）、时间（毫秒）、楼层
    public interface b {
        void a(double curX, double curY, double orientation, long curTime, String curFloor);
    }
}
