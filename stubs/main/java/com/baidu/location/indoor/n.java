/*
 * Plain stand-in of the Baidu location SDK's indoor locator com.baidu.location.indoor.n (stubs/,
 * not part of the app): the state that o and p read and write, and the hand-off of the locations
 * they build. A location handed on reaches the Handler given at construction as a Message whose
 * what is the source code the caller passes (21 PDR, 29 indoor) and whose obj is the BDLocation.
 */
package com.baidu.location.indoor;

import android.os.Handler;

import com.baidu.location.BDLocation;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class n {
    // 室内定位是否在运行
    boolean l;
    // 高精度模式（半径 8 m，否则 15 m）
    boolean R;
    // PDR 权重
    double H;
    // 最近一次 PDR 结果的纬度、经度
    double G;
    double F;
    // PDR 结果次数
    int s;
    // 停车场是否可用
    int A;
    // 楼层、建筑 ID、建筑名
    String u;
    String v;
    String x;
    DateFormat b = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    // PDR 轨迹历史
    List<i> K = new ArrayList<>();
    e ad = new e();
    // 平滑模块，null 表示没有
    g T;
    // 室内定位结果的接收模块
    g ae = new g();
    private final Handler ac;

    public n(Handler receiver) {
        this.ac = receiver;
    }

    boolean f() {
        return this.l;
    }

    // 停止室内定位
    void d() {
        this.l = false;
    }

    // 把定位结果交给接收方
    void a(BDLocation location, int type) {
        if (this.ac != null) {
            this.ac.obtainMessage(type, location).sendToTarget();
        }
    }

    // 一条 PDR 轨迹记录（只数条数，内容无人读取，故不保存）
    class i {
        i(long time, double x, double orientation, double y) {
        }
    }

    // PDR 与室内定位的时间记录
    static class e {
        // 室内定位（非推算）最近一次的时间
        long c;
        // PDR 最近一次更新的时间
        long e;

        void a(double x, double y, double orientation, long time) {
            this.e = time;
        }

        // 推算（"dr"）结果半径超过 50 m 时不再可信，返回 false；其它来源的结果刷新 c
        boolean a(BDLocation location, double radius, String type) {
            if (!"dr".equals(type)) {
                this.c = System.currentTimeMillis();
                return true;
            }
            return radius <= 50.0d;
        }
    }

    // 接收定位结果的模块：c() 表示是否在工作
    static class g {
        boolean b;
        BDLocation a;

        boolean c() {
            return this.b;
        }

        void a(BDLocation location) {
            this.a = location;
        }
    }
}
