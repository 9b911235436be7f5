/*
 * Shows a connecting animation while BluetoothLeService connects to the device address saved under
 * "chicAddress", with a 30-second limit. Service broadcasts, received only between onResume and
 * onPause, drive the flow: a disconnect closes the service and retries after 500 ms, and service
 * discovery enables TX notification and posts a GO_QK_SCOOTER SimpleEvent through EventBus. If the
 * countdown in mHandler runs out first, a dialog lets the user either clear the saved address and
 * post GO_SCANNING or restart the 30-second wait. The timer fields are shared by initTimer,
 * clearTimer and mHandler.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dalnovel.self_balancingscooters.HomeActivity;
import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.constant.BleCst;
import com.dalnovel.self_balancingscooters.event.SimpleEvent;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HomeConnectingFragment extends Fragment {
    private static final String TAG = HomeConnectingFragment.class.getSimpleName();
    private static final int GO_QK_SCOOTER = 2;
    private static final int GO_SCANNING = 3;
    @BindView(R.id.connectingGif)
    GifImageView connectingGif;
    @BindView(R.id.connectingTv)
    TextView connectingTv;

    private HomeActivity activity;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Updated by the broadcast receiver and read by lostRunnable to decide whether a reconnect is
     * still needed.
     */
    private int mConnectionState;
    private long time;
    private Timer timer;
    private TimerTask timerTask;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_connecting, container, false);
        unbinder = ButterKnife.bind(this, v);
        showGifView();
        initTimer();
        // activity is already set here because onAttach runs before onCreateView. With no service,
        // no connect is attempted, but the timer still runs and ends in the disconnect dialog.
        mBluetoothLeService = activity.getBluetoothLeService();
        if (mBluetoothLeService != null) {
            mBluetoothLeService.connect(PrefUtil.getString(activity, "chicAddress", ""));
        }
        return v;
    }

    private void showGifView() {
        connectingTv.setVisibility(View.VISIBLE);
        try {
            // An IOException loading the GIF is only printed, leaving the text visible without the
            // animation.
            GifDrawable gifDrawable = new GifDrawable(activity.getResources(), R.drawable.scanning2);
            connectingGif.setImageDrawable(gifDrawable);
            connectingGif.setEnabled(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // The service is closed first and the reconnect is delayed by 500 ms through
                    // lostRunnable.
                    mBluetoothLeService.close();
                }
                mHandler.postDelayed(lostRunnable, 500);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                // Notifications are enabled before goQkScooter, whose clearTimer stops the timeout
                // so the dialog cannot appear after a successful connect.
                mBluetoothLeService.enableTXNotification();
                goQkScooter();
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // Incoming data is only converted to hex and logged; nothing else reads it.
                byte[] txValue = intent.getByteArrayExtra("BYTE_DATA");
                String text = HexUtil.bytesToHexString(txValue);
                Log.e(TAG, text);
            }
        }
    };

    // Reconnects to the saved device if the connection is still lost
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            // If a connect broadcast arrives within the 500 ms, mConnectionState is no longer
            // disconnected and no second connect is made.
            if (mConnectionState == BleCst.STATE_DISCONNECTED && mBluetoothLeService != null) {
                mBluetoothLeService.connect(PrefUtil.getString(activity, "chicAddress", ""));
            }
        }
    };

    private void goQkScooter() {
        clearTimer();
        SimpleEvent event = new SimpleEvent();
        event.eventType = GO_QK_SCOOTER;
        EventBus.getDefault().post(event);
    }

    /**
     * Starts at 30000 ms and ticks every second with no first delay; the tick that brings time
     * below zero comes about 30 s after the start.
     */
    private void initTimer() {
        time = 30 * 1000;
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
        timer.schedule(timerTask, 0, 1000);
    }

    private void clearTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Each tick subtracts 1000 ms: tick k leaves 30000 − 1000k, so tick 31 reaches −1000, stops
     * the timer and shows the dialog. clearTimer runs before the dialog, so the old Timer is
     * already cancelled when Cancel calls initTimer.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time -= 1000;
            if (time < 0) {
                clearTimer();
                showDisconnectDialog();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and unregistered in onPause, so broadcasts sent while the
        // fragment is paused are not seen.
        activity.registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        activity.unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (HomeActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearTimer();
        unbinder.unbind();
    }

    private void goScanning() {
        clearTimer();
        // The saved address is overwritten with an empty string before GO_SCANNING is posted.
        PrefUtil.putString(activity, "chicAddress", "");
        SimpleEvent event = new SimpleEvent();
        event.eventType = GO_SCANNING;
        EventBus.getDefault().post(event);
    }

    public void showDisconnectDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(activity.getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Confirm gives up on this device and moves to scanning; Cancel starts a new 30-second
        // wait while the connection attempt continues.
        confirmTv.setOnClickListener(v -> {
            goScanning();
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            initTimer();
            dialog.dismiss();
        });
        dialog.show();
    }

    @OnClick(R.id.closeBtn)
    public void onViewClicked() {
        goScanning();
    }
}
