/*
 * Plain stand-in of the Baidu location SDK's BDLocationListener (stubs/, not part of the app):
 * what LocationClient hands each fix to.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
