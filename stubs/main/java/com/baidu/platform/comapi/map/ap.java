/*
 * Plain stand-in of the Baidu map SDK's style com.baidu.platform.comapi.map.ap (stubs/, not part of
 * the app): a colour and a size.
 */
package com.baidu.platform.comapi.map;

public class ap {
    public int a;
    public int b;

    // 颜色
    public ap a(int color) {
        this.a = color;
        return this;
    }

    // 大小
    public ap b(int size) {
        this.b = size;
        return this;
    }
}
