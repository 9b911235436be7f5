/*
 * Plain stand-in of the Baidu location SDK's indoor positioning source com.baidu.location.indoor.x
 * (stubs/, not part of the app): only the callback interface that o implements.
 */
package com.baidu.location.indoor;

import com.baidu.location.BDLocation;

public class x {
    // 室内定位更新
    public interface a {
        void a(BDLocation location);
    }
}
