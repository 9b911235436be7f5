/*
 * Sends a byte array to the device as 20-byte BLE writes on a new background thread, pausing 50 ms
 * between writes, so the caller returns at once.
 */
package com.dalnovel.self_balancingscooters.protocol;

import com.dalnovel.self_balancingscooters.service.BluetoothLeService;

public class DeviceCommunicat {

    /**
     * 按 20 字节分包发送数据，每包间隔 50ms
     */
    public static void sendtodevice(final BluetoothLeService mService, final byte[] sendata, final int datalen) {
        new Thread() {
            @Override
            public void run() {

                int sendlen = sendata.length;
                int sendposition = 0;
                byte[] packagedata = new byte[20];
                // While more than 20 bytes remain, full chunks go out through one reused array.
                // For 45 bytes this gives writes of 20 and 20, then a 5-byte tail. Exactly 40
                // bytes ends with a 20-byte tail write. No pause follows the last write, and an
                // interrupted sleep is only logged before sending continues.
                while (sendlen > 20) {
                    System.arraycopy(sendata, sendposition, packagedata, 0, 20);
                    mService.writeRXCharacteristic(packagedata);
                    sendlen = sendlen - 20;
                    sendposition = sendposition + 20;
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (sendlen > 0) {
                    byte[] lastbyte = new byte[sendlen];
                    for (int i = 0; i < sendlen; i++) {
                        lastbyte[i] = 0;
                    }
                    System.arraycopy(sendata, sendposition, lastbyte, 0, sendlen);
                    mService.writeRXCharacteristic(lastbyte);
                }
            }
        }.start();
    }

    /**
     * Catches only what fails before the thread starts, such as a null array at bytes.length; the
     * writes run later on the worker thread, outside this try.
     */
    public static void Dsenddata(BluetoothLeService mbluetoothLeService, byte[] bytes) {
        try {
            sendtodevice(mbluetoothLeService, bytes, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
