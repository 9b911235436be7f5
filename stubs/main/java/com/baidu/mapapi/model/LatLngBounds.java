/*
 * Plain stand-in of the Baidu map SDK's LatLngBounds (stubs/, not part of the app): the vendor
 * file com.baidu.mapsdkplatform.comapi.map.a.c hands each trace point to a Builder but never
 * builds the box, so the Builder keeps nothing.
 */
package com.baidu.mapapi.model;

public final class LatLngBounds {

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }
    }
}
