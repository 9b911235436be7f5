/*
 * Callers bind, call initialize(), then connect(address), and wait for
 * ACTION_GATT_SERVICES_DISCOVERED before calling enableTXNotification() and
 * writeRXCharacteristic(), because both look up characteristics among the discovered services.
 * mBluetoothGatt and mBluetoothDeviceAddress describe the current link, and close() clears both
 * together with the queue; onUnbind closes too. mDisconnecting marks a disconnect the app asked
 * for, so the disconnect callback can tell it apart from a lost link. A queued operation runs at
 * once on the caller's thread when the queue is idle; otherwise it runs from the GATT callback
 * that acknowledges the one before it.
 */
package com.dalnovel.self_balancingscooters.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.dalnovel.self_balancingscooters.constant.BleCst;

import java.util.LinkedList;
import java.util.UUID;

/**
 * 蓝牙BLE服务<br>
 * Holds the GATT link to the scooter: connects to an address, finds the UART-like service
 * (ff12 with write ff01 and notify ff02, or ffe0 with ffe1 for both), enables notifications and
 * writes commands. Each event is broadcast with a BleCst action; every notification comes as
 * ACTION_DATA_AVAILABLE with the bytes in extra "BYTE_DATA". GATT allows one operation at a time,
 * so the descriptor and characteristic writes are queued and each starts when the previous one
 * is acknowledged.
 */
public class BluetoothLeService extends Service {
    private static final String TAG = BluetoothLeService.class.getSimpleName();

    /**
     * Standard Client Characteristic Configuration descriptor; writing ENABLE_NOTIFICATION_VALUE
     * to it makes the peripheral start sending notifications.
     */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private String mBluetoothDeviceAddress;
    private BluetoothGatt mBluetoothGatt;
    // 断开是否由应用发起
    private boolean mDisconnecting;

    // GATT 操作队列
    private final LinkedList<Runnable> mOperations = new LinkedList<>();
    /**
     * True from the moment an operation starts until its write callback, or its failure path,
     * calls nextOperation(true); it is guarded by the mOperations lock.
     */
    private boolean mOperationBusy;

    private final IBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Ignores callbacks from a BluetoothGatt that close() has already dropped or replaced,
            // so an old link cannot broadcast state for the current one.
            if (gatt != mBluetoothGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(BleCst.ACTION_GATT_CONNECTED);
                // Service discovery starts here, and its result arrives as
                // ACTION_GATT_SERVICES_DISCOVERED; getCharacteristic finds nothing until then.
                Log.i(TAG, "Connected to GATT server, discovering services: " + gatt.discoverServices());
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // No acknowledgement will arrive after a disconnect, so pending writes are dropped
                // and the busy flag is cleared; otherwise the queue would stay blocked on the next
                // connection.
                clearOperations();
                Log.i(TAG, "Disconnected from GATT server, status " + status);
                broadcastUpdate(BleCst.ACTION_GATT_DISCONNECTED);
                // 非应用发起的断开: 设备丢失
                if (!mDisconnecting && status != BluetoothGatt.GATT_SUCCESS) {
                    broadcastUpdate(BleCst.DEVICE_DISCONNECTED);
                }
                // Reset so that a later drop on a new connection counts as a loss again.
                mDisconnecting = false;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(BleCst.ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            final Intent intent = new Intent(BleCst.ACTION_DATA_AVAILABLE);
            // Notifications are not filtered by characteristic; every characteristic with
            // notifications enabled ends up here.
            intent.putExtra(BleCst.EXTRA_DATA, characteristic.getValue());
            sendUpdate(intent);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The failure is reported, but the queue still moves on, so one failed write does not
            // block the writes behind it.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                broadcastUpdate(BleCst.WRITE_ERROR);
            }
            nextOperation(true);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The status is not checked: a failed CCCD write frees the queue and is not broadcast.
            nextOperation(true);
        }
    };

    private void broadcastUpdate(final String action) {
        sendUpdate(new Intent(action));
    }

    private void sendUpdate(Intent intent) {
        // Limits the broadcast to receivers in this app's own package.
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * 初始化蓝牙适配器, may be called again at any time
     *
     * @return false when the device has no Bluetooth
     */
    public boolean initialize() {
        // The manager is fetched once, but the adapter is fetched again on every call.
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * 连接设备
     *
     * @param address 设备MAC地址
     * @return true when the connection was started
     */
    public boolean connect(final String address) {
        // Malformed addresses are rejected; checkBluetoothAddress expects the upper-case
        // colon-separated form.
        if (mBluetoothAdapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        // Cleared so that a drop after a new connect is reported as a loss even if an earlier
        // disconnect() set the flag.
        mDisconnecting = false;
        // 同一设备的连接尚在: 重新连接
        if (address.equals(mBluetoothDeviceAddress) && mBluetoothGatt != null) {
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            // Reuses the existing GATT object; the result tells only whether the reconnect attempt
            // started.
            return mBluetoothGatt.connect();
        }
        if (mBluetoothGatt != null) {
            // A different device: the old link is closed first, which also empties the queue and
            // clears the stored address.
            close();
        }
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        mBluetoothDeviceAddress = address;
        // autoConnect false asks for a direct connection attempt; a null result means the attempt
        // could not start, and false is returned.
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        return mBluetoothGatt != null;
    }

    /**
     * 断开连接, reported by ACTION_GATT_DISCONNECTED
     */
    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Set before disconnecting so that onConnectionStateChange, which runs later, skips
        // DEVICE_DISCONNECTED.
        mDisconnecting = true;
        mBluetoothGatt.disconnect();
    }

    /**
     * 释放连接, after which connect() starts a new one
     */
    public void close() {
        // The queue is cleared even when there is no GATT object.
        clearOperations();
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
        // With the address cleared, the next connect() builds a new connection instead of reusing
        // one.
        mBluetoothDeviceAddress = null;
    }

    /**
     * 打开通知: notify on the read characteristic and its CCCD descriptor written
     */
    public void enableTXNotification() {
        if (mBluetoothGatt == null) {
            return;
        }
        // Before service discovery has finished no service is found, so calling this too early
        // broadcasts DEVICE_DOES_NOT_SUPPORT_UART.
        final BluetoothGattCharacteristic txChar = getCharacteristic(true);
        if (txChar == null) {
            broadcastUpdate(BleCst.DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        // Enables delivery on the phone side at once; the descriptor write below tells the scooter
        // and goes through the queue.
        mBluetoothGatt.setCharacteristicNotification(txChar, true);
        final BluetoothGattDescriptor descriptor = txChar.getDescriptor(CCCD);
        // Without a CCCD the method returns quietly: notifications are enabled only locally, and
        // nothing is broadcast.
        if (descriptor == null) {
            return;
        }
        enqueue(new Runnable() {
            @Override
            public void run() {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                // If the link is gone or the write did not start, no onDescriptorWrite will
                // follow, so the queue is released here; otherwise it would stall.
                if (mBluetoothGatt == null || !mBluetoothGatt.writeDescriptor(descriptor)) {
                    nextOperation(true);
                }
            }
        });
    }

    /**
     * 写数据到设备; the bytes are copied, so the caller may reuse its array
     */
    public void writeRXCharacteristic(byte[] value) {
        if (mBluetoothGatt == null || value == null) {
            return;
        }
        final BluetoothGattCharacteristic rxChar = getCharacteristic(false);
        if (rxChar == null) {
            broadcastUpdate(BleCst.DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        final byte[] data = value.clone();
        enqueue(new Runnable() {
            @Override
            public void run() {
                // The value is set when the write runs, not when it is queued, because every
                // queued write shares the same rxChar; setting it earlier would let a later call
                // overwrite the bytes.
                rxChar.setValue(data);
                if (mBluetoothGatt == null || !mBluetoothGatt.writeCharacteristic(rxChar)) {
                    Log.e(TAG, "write characteristic failed");
                    broadcastUpdate(BleCst.WRITE_ERROR);
                    // A write that did not start gets no onCharacteristicWrite, so the queue is
                    // released here.
                    nextOperation(true);
                }
            }
        });
    }

    /**
     * @param notify true 读(通知)特征, false 写特征
     */
    private BluetoothGattCharacteristic getCharacteristic(boolean notify) {
        // The services are checked in a fixed order. If the first service exists but lacks the
        // characteristic, null is returned and the second service is not tried.
        BluetoothGattService service = mBluetoothGatt.getService(UUID.fromString(BleCst.LIERDA_SERVICE));
        if (service != null) {
            return service.getCharacteristic(UUID.fromString(
                    notify ? BleCst.LIERDA_CHARACTER_NOTIFY : BleCst.LIERDA_CHARACTER_WRITE));
        }
        service = mBluetoothGatt.getService(UUID.fromString(BleCst.OTHER_SERVICE));
        if (service != null) {
            return service.getCharacteristic(UUID.fromString(
                    notify ? BleCst.OTHER_CHARACTER_NOTIFY : BleCst.OTHER_CHARACTER_WRITE));
        }
        return null;
    }

    private void enqueue(Runnable operation) {
        synchronized (mOperations) {
            mOperations.add(operation);
        }
        // Starts the operation right away when nothing is running; otherwise it waits for the
        // current one to be acknowledged.
        nextOperation(false);
    }

    /**
     * 执行下一个GATT操作
     *
     * @param done true when the running operation has finished
     */
    private void nextOperation(boolean done) {
        Runnable operation;
        synchronized (mOperations) {
            if (done) {
                mOperationBusy = false;
            }
            // Example: two writes queued back to back. The first sets busy and runs; for the
            // second, busy is true, so it waits until onCharacteristicWrite calls
            // nextOperation(true).
            if (mOperationBusy || mOperations.isEmpty()) {
                return;
            }
            // Busy is set and the item is taken under the same lock, so a concurrent enqueue
            // cannot start a second GATT operation.
            mOperationBusy = true;
            operation = mOperations.poll();
        }
        // Runs outside the lock. A run that fails calls nextOperation(true) itself, which starts
        // the next item, so a chain of failures recurses once per item.
        operation.run();
    }

    private void clearOperations() {
        synchronized (mOperations) {
            mOperations.clear();
            mOperationBusy = false;
        }
    }
}
