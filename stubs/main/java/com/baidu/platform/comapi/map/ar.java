/*
 * Plain stand-in of the Baidu map SDK's line style com.baidu.platform.comapi.map.ar (stubs/, not
 * part of the app): a colour and a width; the engine's line kind is taken and not kept.
 */
package com.baidu.platform.comapi.map;

public class ar {
    public int a;
    public int b;

    // 颜色
    public ar a(int color) {
        this.a = color;
        return this;
    }

    // 线宽
    public ar b(int width) {
        this.b = width;
        return this;
    }

    // 线的种类
    public ar d(int kind) {
        return this;
    }
}
