/*
 * Names the broadcast actions, the extra key, the GATT UUIDs and the connection-state codes that
 * the Bluetooth code and its listeners share. Code that sends these broadcasts, and receivers
 * registered with getIntentFilter, must use the same strings, because an intent filter matches on
 * the exact action text.
 */
package com.dalnovel.self_balancingscooters.constant;

import android.content.IntentFilter;

public class BleCst {

    public static final String WRITE_ERROR = "WRITE_ERROR";
    public static final String EXTRA_DATA = "BYTE_DATA";
    public static final String ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED";
    public static final String DEVICE_DOES_NOT_SUPPORT_UART = "DEVICE_DOES_NOT_SUPPORT_UART";
    public static final String ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE";
    public static final String DEVICE_DISCONNECTED = "DEVICE_DISCONNECTED";
    public static final String CHIC_ADDRESS = "chicAddress";
    public static final String CHIC_ADDRESS_DEVICENAME="_devicename";
    public static final String CHIC_ADDRESS_USERNAME="_username";
    public static final String CHIC_ADDRESS_NICKNAME="_nickname";

    //产品使用的服务
    public static final String LIERDA_SERVICE = "0000ff12-0000-1000-8000-00805f9b34fb";
    /**
     * Like every UUID here, this uses the Bluetooth base UUID with a 16-bit short ID. Write and
     * notify are two separate characteristics of this service, unlike the other service below,
     * where both share one.
     */
    public static final String LIERDA_CHARACTER_WRITE = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String LIERDA_CHARACTER_NOTIFY= "0000ff02-0000-1000-8000-00805f9b34fb";

    //另一种服务
    public static final String OTHER_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String OTHER_CHARACTER_WRITE = "0000ffe1-0000-1000-8000-00805f9b34fb";//写和订阅
    public static final String OTHER_CHARACTER_NOTIFY = "0000ffe1-0000-1000-8000-00805f9b34fb";//写和订阅

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Builds a new filter on each call with eight of the strings above, including EXTRA_DATA. The
     * address, name-suffix and UUID constants are not added.
     */
    public static IntentFilter getIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EXTRA_DATA);
        intentFilter.addAction(ACTION_GATT_CONNECTED);
        intentFilter.addAction(ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(ACTION_GATT_SERVICES_DISCOVERED);
        intentFilter.addAction(DEVICE_DOES_NOT_SUPPORT_UART);
        intentFilter.addAction(ACTION_DATA_AVAILABLE);
        intentFilter.addAction(WRITE_ERROR);
        intentFilter.addAction(DEVICE_DISCONNECTED);
        return intentFilter;
    }

}
