/*
 * Plain stand-in of the Baidu map SDK's InfoWindow (stubs/, not part of the app): TrackActivity
 * only declares a field of this type, so it has no members.
 */
package com.baidu.mapapi.map;

public class InfoWindow {
}
