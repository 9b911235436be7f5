/*
 * Plain stand-in of the Baidu map SDK's com.baidu.mapsdkplatform.comapi.map.a.d (stubs/, not part
 * of the app): the trace listener that c.a() makes (see b: nothing calls it here).
 */
package com.baidu.mapsdkplatform.comapi.map.a;

class d extends b {
    d(c manager) {
    }
}
