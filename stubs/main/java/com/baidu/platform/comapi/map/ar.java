/*
 * Plain stand-in of the Baidu map SDK's line style com.baidu.platform.comapi.map.ar (stubs/, not
 * part of the app): a colour, a width and the engine's line kind.
 */
package com.baidu.platform.comapi.map;

public class ar {
    public int a;
    public int b;
    public int d;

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
        this.d = kind;
        return this;
    }
}
