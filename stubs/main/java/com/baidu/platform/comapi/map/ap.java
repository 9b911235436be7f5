/*
 * Plain stand-in of the Baidu map SDK's style com.baidu.platform.comapi.map.ap (stubs/, not part of
 * the app): a colour and a size for a trace's marker, which nothing draws here, so neither is kept.
 */
package com.baidu.platform.comapi.map;

public class ap {
    // 颜色
    public ap a(int color) {
        return this;
    }

    // 大小
    public ap b(int size) {
        return this;
    }
}
