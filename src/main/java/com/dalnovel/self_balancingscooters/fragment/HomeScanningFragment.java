/*
 * Runs a timed Bluetooth LE scan while the fragment is resumed, lists devices whose names the
 * ProtocolFactory matches, and lets the user pick one to connect. onAttach stores the HomeActivity
 * and the factory; initView, called from onCreateView, needs the activity to set up the adapter.
 * onResume starts a scan, and onPause stops it and cancels the timeout. Scan results are posted to
 * mHandler before the list adapter is touched, and scanTimeoutRunnable ends each scan after
 * SCAN_PERIOD and shows a result image. Tapping a device saves its address and names in
 * preferences, posts a GO_CONNECT event and installs the matching protocol on Qkprotocol.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalnovel.self_balancingscooters.HomeActivity;
import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.adapter.LeDeviceListAdapter;
import com.dalnovel.self_balancingscooters.event.SimpleEvent;
import com.dalnovel.self_balancingscooters.protocol.ProtocolException;
import com.dalnovel.self_balancingscooters.protocol.ProtocolFactory;
import com.dalnovel.self_balancingscooters.protocol.ProtocolManager;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 设备扫描Fragment
 */
public class HomeScanningFragment extends Fragment {

    private final static String TAG = "HomeScanningFragment";
    @BindView(R.id.scanningTv)
    TextView scanningTv;
    @BindView(R.id.scanningGif)
    GifImageView scanningGif;
    @BindView(R.id.deviceLv)
    ListView deviceLv;
    @BindView(R.id.researchBtn)
    Button researchBtn;
    Unbinder unbinder;
    private HomeActivity activity;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * This flag guards startScanBle and stopScanBle. scanLeDevice(true) sets it, while
     * scanLeDevice(false) and the timeout runnable clear it.
     */
    private boolean mScanning;
    /**
     * This Handler is bound to the looper of the thread that constructs the fragment; both the
     * timeout and the scan results run through it.
     */
    private Handler mHandler = new Handler();
    private final static int REQUEST_ENABLE_BT = 1;
    /**
     * Milliseconds. Each scan stops 3000 ms after it starts, unless onPause ends it first.
     */
    private static final long SCAN_PERIOD = 3000;
    private LeDeviceListAdapter mLeDeviceListAdapter;
    private ProtocolFactory factory;
    private Qkprotocol qkprotocol;
    /**
     * Counts retry-button presses since the last device pick; onViewClicked uses it to decide when
     * to resync protocols.
     */
    private int mScanningTimes;
    /**
     * eventType value for the SimpleEvent posted on the default EventBus when a device is chosen.
     */
    private final static int GO_CONNECT = 1;
    Runnable scanTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on mHandler once SCAN_PERIOD has passed: it marks the scan finished, shows the
            // result view for the current list, then stops the LE scan.
            mScanning = false;
            showResultView();
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    };
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, final int rssi,
                                     byte[] scanRecord) {
                    // The scan callback may run off the main thread, so each result is posted to
                    // mHandler with no delay before the adapter behind the ListView changes.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Matching is by advertised name, so devices that report no name are
                            // dropped.
                            if (device.getName() == null) {
                                return;
                            }
                            // If the factory is still null, it is fetched again here before any
                            // matching.
                            if (factory == null) {
                                factory = ProtocolFactory.getFactory(activity);
                            }

                            // Names are matched only when the factory has a non-empty protocol
                            // list. Otherwise no device is added and an error is logged for each
                            // result.
                            if (factory != null && factory.list() != null && factory.list().size() != 0) {
                                if (factory.match(device.getName())) {
                                    mLeDeviceListAdapter.addDevice(device);
                                    mLeDeviceListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                Log.e(TAG, "cound not load IProtocols ...");
                            }
                        }
                    }, 0);
                }
            };

    public HomeScanningFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scanning, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();
        return view;
    }

    /**
     * Uses activity, so this must run after onAttach; onCreateView calls it after binding the
     * views.
     */
    private void initView() {
        mBluetoothAdapter = activity.getBluetoothAdapter();
        mLeDeviceListAdapter = new LeDeviceListAdapter(activity);
        deviceLv.setAdapter(mLeDeviceListAdapter);
        deviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a device restarts the retry count used by onViewClicked.
                mScanningTimes = 0;
                // Saves the chosen address under chicAddress, then stores per-device copies keyed
                // by address plus a suffix. For example, address AA:BB gives keys AA:BB_username
                // (the saved userName, or "" if none) and AA:BB_devicename.
                PrefUtil.putString(activity, "chicAddress", mLeDeviceListAdapter.getDevice(position).getAddress());
                PrefUtil.putString(activity, mLeDeviceListAdapter.getDevice(position).getAddress() + "_username", PrefUtil.getString(activity, "userName", ""));
                PrefUtil.putString(activity, mLeDeviceListAdapter.getDevice(position).getAddress() + "_devicename", mLeDeviceListAdapter.getDevice(position).getName());
                goConnect();
                settingBlueProtocol(mLeDeviceListAdapter.getDevice(position));
            }
        });
    }

    private void startScanBle() {
        if (!mScanning) {
            // The list is cleared before each new scan, so it shows only this round's devices.
            mLeDeviceListAdapter.clear();
            mLeDeviceListAdapter.notifyDataSetChanged();
            scanLeDevice(true);
        }
    }

    /**
     * 停止扫描
     */
    private void stopScanBle() {
        if (mScanning) {
            scanLeDevice(false);
        }
    }

    /**
     * 搜索设备
     */
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            //一定时间后停止扫描
            mHandler.postDelayed(scanTimeoutRunnable, SCAN_PERIOD);
            // The timeout is queued before the flag is set and the radio scan begins; onPause
            // removes it again.
            mScanning = true;
            showGifView();
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            // Stopping here leaves any queued timeout in place; onPause removes it separately.
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    private void showGifView() {
        scanningTv.setVisibility(View.VISIBLE);
        researchBtn.setVisibility(View.INVISIBLE);
        // A new GifDrawable is decoded for every scan. If decoding throws, the error is printed
        // and the previous image stays.
        try {
            GifDrawable drawable = new GifDrawable(activity.getResources(), R.drawable.scanning2);
            scanningGif.setImageDrawable(drawable);
            scanningGif.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showResultView() {
        scanningTv.setVisibility(View.INVISIBLE);
        researchBtn.setVisibility(View.VISIBLE);
        // With no devices listed the icon_shibai image is shown; otherwise icon_wancheng is shown.
        if (mLeDeviceListAdapter.getCount() == 0) {
            scanningGif.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_shibai));
        } else {
            scanningGif.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_wancheng));
        }
    }

    private void goConnect() {
        SimpleEvent event = new SimpleEvent();
        event.eventType = GO_CONNECT;
        EventBus.getDefault().post(event);
    }

    /**
     * Looks the protocol up by the device's advertised name through factory and hands it to the
     * Qkprotocol singleton. A ProtocolException is only printed.
     */
    private void settingBlueProtocol(BluetoothDevice btDevice) {
        try {
            Qkprotocol.getInstance().setProtocol(factory.getProtocolByName(btDevice.getName()));
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanBle();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Besides stopping an active scan, this cancels the pending timeout, which
        // scanLeDevice(false) does not do.
        stopScanBle();
        mHandler.removeCallbacks(scanTimeoutRunnable);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast ties this fragment to HomeActivity hosts; any other activity causes a
        // ClassCastException here.
        this.activity = (HomeActivity) activity;
        factory = ProtocolFactory.getFactory(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the view fields that ButterKnife.bind set in onCreateView.
        unbinder.unbind();
    }

    @OnClick({R.id.researchBtn})
    public void onViewClicked() {
        // The counter cycles on every third press. On presses 1 and 2 only a rescan is attempted.
        // On press 3 the count exceeds 2, so syncProtocols(true) is requested and the count drops
        // back to 0.
        mScanningTimes++;
        Log.e(TAG, mScanningTimes + "");
        if (mScanningTimes > 2) {
            ProtocolManager.getManager(activity).syncProtocols(true);
            mScanningTimes -= 3;
        }
        // If a scan is already running, startScanBle ignores this press, although the counter
        // above has still moved.
        startScanBle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }
}
