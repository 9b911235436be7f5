/*
 * Keeps the devices found by a scan in arrival order and shows each as a row with its name.
 * Devices come in through addDevice, positions map straight to list indexes, and rows are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.dalnovel.self_balancingscooters.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalnovel.self_balancingscooters.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描到的设备列表, one row per device, showing its name
 */
public class LeDeviceListAdapter extends BaseAdapter {
    private final List<BluetoothDevice> mLeDevices = new ArrayList<>();
    private final LayoutInflater mInflator;

    public LeDeviceListAdapter(Context context) {
        mInflator = LayoutInflater.from(context);
    }

    // 同一设备只加一次
    public void addDevice(BluetoothDevice device) {
        // contains() goes through BluetoothDevice.equals, so a device reported again keeps its
        // first position. Nothing here notifies the list view; it redraws only once
        // notifyDataSetChanged is called.
        if (!mLeDevices.contains(device)) {
            mLeDevices.add(device);
        }
    }

    public BluetoothDevice getDevice(int position) {
        return mLeDevices.get(position);
    }

    public void clear() {
        mLeDevices.clear();
    }

    @Override
    public int getCount() {
        return mLeDevices.size();
    }

    @Override
    public Object getItem(int position) {
        return mLeDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; a recycled one already carries
        // its holder in the tag.
        if (view == null) {
            view = mInflator.inflate(R.layout.listitem_device, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.deviceName = view.findViewById(R.id.deviceNameTv);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.deviceName.setText(mLeDevices.get(position).getName());
        return view;
    }
}
