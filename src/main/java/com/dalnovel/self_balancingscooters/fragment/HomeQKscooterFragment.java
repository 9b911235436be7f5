/*
 * Runs the main scooter dashboard screen. Broadcasts from the activity's Bluetooth LE service
 * deliver raw packets, which go to the Qkprotocol parser; parsed values come back through
 * qkScooterCallback and drive the speed, mileage, battery, mode and status views. Checkbox and
 * icon taps go the other way: each becomes a protocol command packet written through the same
 * service. A separate ride-recording path uses a location client, preference keys ("record",
 * "start_time", "mileage") and local database rows tied together by the start_time string, and it
 * decides on stop whether the ride is kept. Accelerometer and magnetic readings are turned into a
 * compass label, and onAttach must run before onCreateView because almost every method goes
 * through the cast host activity.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.dalnovel.self_balancingscooters.HomeActivity;
import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.constant.BleCst;
import com.dalnovel.self_balancingscooters.entity.LocationPoint;
import com.dalnovel.self_balancingscooters.entity.Records;
import com.dalnovel.self_balancingscooters.event.SimpleEvent;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.ConvertUtil;
import com.dalnovel.self_balancingscooters.util.DateUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.view.MeasureDashboardView;
import com.dalnovel.self_balancingscooters.view.ToastView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.litepal.crud.DataSupport;

/**
 * Fragment meant for HomeActivity only; onAttach casts whatever activity attaches to that type, so
 * another host fails with a ClassCastException.
 */
public class  HomeQKscooterFragment extends Fragment {
    /**
     * Holds the ButterKnife bindings made in onCreateView; onDestroyView releases them.
     */
    Unbinder unbinder;
    private static final String TAG = HomeQKscooterFragment.class.getSimpleName();
    /**
     * Value put in SimpleEvent.eventType by goScanning when it asks, over the default EventBus,
     * for a new device scan.
     */
    private static final int GO_SCANNING = 3;
    private HomeActivity activity;
    /**
     * Latest raw sensor readings, replaced wholesale by each event's array; both start as zeros
     * until the first events arrive after onResume registers the listener.
     */
    float[] accelerometerValues = new float[3];
    float[] magneticFieldValues = new float[3];
    private Sensor accelerometerSensor;
    private Sensor magneticFieldSensor;
    private SensorManager sensorManager;

    @BindView(R.id.directionTv)
    TextView directionTv;

    @BindView(R.id.rateLimitedTv)
    TextView rateLimitedTv;
    @BindView(R.id.speedTv)
    TextView speedTv;
    @BindView(R.id.speedUnit)
    TextView speedUnit;
    /**
     * Model number from the scooterModel callback; changeScooterModel handles 1, 2 and 3, and in
     * the Normal state model 2 alone shows the assistance icon.
     */
    private int mScooterModel;
    @BindView(R.id.assistanceImg)
    ImageView assistanceImg;
    /**
     * Stored into each Records row so a saved ride carries the model it was made with.
     */
    private String mScooterModelName = "";
    @BindView(R.id.nicknameTv)
    TextView nicknameTv;
    @BindView(R.id.lightCb)
    CheckBox lightCb;
    @BindView(R.id.switchCb)
    CheckBox switchCb;
    @BindView(R.id.infoLy)
    LinearLayout infoLy;
    @BindView(R.id.statusLy)
    LinearLayout statusLy;
    @BindView(R.id.rateLimitedCb)
    CheckBox rateLimitedCb;
    @BindView(R.id.startRecord)
    CheckBox startRecord;
    @BindView(R.id.rateLimitedLy)
    LinearLayout rateLimitedLy;

    @BindView(R.id.currentMileageTv)
    TextView currentMileageTv;
    @BindView(R.id.totalMileageTv)
    TextView totalMileageTv;
    @BindView(R.id.remainingPowerTv)
    TextView remainingPowerTv;
    @BindView(R.id.remainingMileageTv)
    TextView remainingMileageTv;
    @BindView(R.id.totalMileageUnit)
    TextView totalMileageUnit;
    @BindView(R.id.currentMileageUnit)
    TextView currentMileageUnit;
    @BindView(R.id.refreshImg)
    ImageView refreshImg;

    @BindView(R.id.centerFl)
    FrameLayout centerFl;
    @BindView(R.id.lockImg)
    ImageView lockImg;
    @BindView(R.id.statusImg)
    ImageView statusImg;
    @BindView(R.id.dashBoardView)
    MeasureDashboardView dashBoardView;
    @BindView(R.id.directionLy)
    LinearLayout directionLy;
    @BindView(R.id.speedLy)
    LinearLayout speedLy;
    @BindView(R.id.buttonLy)
    LinearLayout buttonLy;
    /**
     * Taken from the host activity in onCreateView; the initial queries, the disconnect handler,
     * lostRunnable and onDestroyView check it for null before use.
     */
    private BluetoothLeService mBluetoothLeService;
    private String device_address = "";
    /**
     * Set from GATT connect and disconnect broadcasts; lostRunnable reads it 500 ms later and
     * reconnects only if the state is still disconnected.
     */
    private int mConnectionState;
    /**
     * Last work mode reported by the device; it picks the layout in changeScooterState and decides
     * what a tap on the status area sends in onViewClicked.
     */
    private int mScooterState;
    private Qkprotocol qkprotocol;
    /**
     * Last speed reported, already converted when the unit preference is not "km"; it is shown
     * only when a later workMode callback redraws the Driving state.
     */
    private double mScooterRate;
    /**
     * Speed limit in the display unit; the dashboard uses it as its limit in the Normal and
     * Driving states, and other states use 20 instead.
     */
    private int mScooterRateLimiting;
    /**
     * When true, changeScooterState shows the charging layout whatever the work mode is; the flag
     * takes effect only at the next workMode callback.
     */
    private boolean bIsBatteryCharging = false;

    /**
     * Main-thread handler for the delayed unit command and the reconnect attempt; onPause drops
     * everything still pending on it.
     */
    private Handler mHandler = new Handler();
    private LocationClient mLocClient;
    private MyLocationListener myListener = new MyLocationListener();

    /**
     * Set whenever recording starts or resumes, so the location listener first waits for a stable
     * fix before it stores the ride's first point.
     */
    boolean isFirstLoc;

    /**
     * Last accepted position; the initial (0,0) is practically always more than 10 m from a real
     * fix, so getMostAccuracyLocation resets on the first reading.
     */
    LatLng last = new LatLng(0, 0);
    /**
     * Serves two purposes: getMostAccuracyLocation counts close consecutive fixes in it, and after
     * the first point is stored every accepted point is appended.
     */
    List<LatLng> points = new ArrayList<>();

    /**
     * Hands a raw notification packet to the protocol parser; its results come back through the
     * callback registered with Qkprotocol.
     */
    public void parseRecDate(byte[] packet) {
        qkprotocol.parseScooterRespond(packet);
    }

    /**
     * Loads the stored device address and its nickname, stored under "<address>_nickname", then
     * wires the toggles. Each toggle sends 1 when checked and 0 when not, since a CheckBox already
     * shows its new state by the time onClick runs.
     */
    public void initView() {
        device_address = PrefUtil.getString(activity, "chicAddress", "");
        String nickname = PrefUtil.getString(activity, device_address + "_nickname", "");
        nicknameTv.setText(nickname);
        rateLimitedCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rateLimitedCb.isChecked()) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(1));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0));
                }
            }
        });
        lightCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (lightCb.isChecked()) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(1));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(0));
                }
            }
        });
        switchCb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (switchCb.isChecked()) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.dealControlSwitch(1));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.dealControlSwitch(0));
                }
            }
        });
        // Start and stop of ride recording; the "record", "start_time" and "mileage" preferences
        // carry the ride across restarts of the screen.
        startRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startRecord.isChecked()) {
                    // Recording needs location services on; otherwise the tap is undone and the
                    // user is offered the settings screen.
                    if (isLocationEnabled()) {
                        startRecord.setText(activity.getResources().getString(R.string.stop_record));
                        PrefUtil.putBoolean(activity, "record", true);
                        // A new ride and its Records row are created only when no start_time is
                        // stored; Records and LocationPoint rows are later matched by that exact
                        // start_time string.
                        if ("".equals(PrefUtil.getString(activity, "start_time", ""))) {
                            PrefUtil.putString(activity, "start_time", DateUtil.getCurrentTime());
                            PrefUtil.putString(activity, "mileage", "0");
                            Records records = new Records();
                            records.setStart_time(PrefUtil.getString(activity, "start_time", ""));
                            records.setScootermodelName(mScooterModelName);
                            records.save();
                            //超过100条记录,删除最早的记录
                            if (DataSupport.count(Records.class) > 100) {
                                DataSupport.findFirst(Records.class).delete();
                            }
                        }
                        // Makes the listener collect a stable fix again before it stores the first
                        // point of this session.
                        isFirstLoc = true;
                        if (mLocClient != null) {
                            mLocClient.start();
                        } else {
                            // mLocClient is null only when building it in onCreateView threw, so
                            // recording cannot begin.
                            ToastView.ShowText(activity, getResources().getString(R.string.connecting));
                        }
                    } else {
                        startRecord.setChecked(false);
                        showLBSDialog();
                    }
                } else {
                    // Stopping: the ride is discarded when too short in time or distance,
                    // otherwise its Records row is completed.
                    startRecord.setText(activity.getResources().getString(R.string.start_record));
                    PrefUtil.putBoolean(activity, "record", false);
                    if (mLocClient != null)
                        mLocClient.stop();
                    String stop_time = DateUtil.getCurrentTime();
                    // The stored start_time and the current time go through DateUtil.getInterval;
                    // a result under 60 discards the ride.
                    int run_time = DateUtil.getInterval(PrefUtil.getString(activity, "start_time", ""), stop_time);
                    // Both discard branches delete the Records and LocationPoint rows for this
                    // start_time and clear the prefs. Example: a ride long enough in time but with
                    // "mileage" at 80 (meters, summed by the listener) fails the second check (80
                    // < 100) and is dropped.
                    if (run_time < 60) {
                        ToastView.ShowText(activity, activity.getResources().getString(R.string.record_time_too_short));
                        DataSupport.deleteAll(Records.class, "start_time = ?", PrefUtil.getString(activity, "start_time", ""));
                        DataSupport.deleteAll(LocationPoint.class, "start_time = ?", PrefUtil.getString(activity, "start_time", ""));
                        PrefUtil.putString(activity, "start_time", "");
                        PrefUtil.putString(activity, "mileage", "");

                    } else if (Double.parseDouble(PrefUtil.getString(activity, "mileage", "0")) < 100) {
                        ToastView.ShowText(activity, activity.getResources().getString(R.string.record_mileage_too_short));
                        DataSupport.deleteAll(Records.class, "start_time = ?", PrefUtil.getString(activity, "start_time", ""));
                        DataSupport.deleteAll(LocationPoint.class, "start_time = ?", PrefUtil.getString(activity, "start_time", ""));
                        PrefUtil.putString(activity, "start_time", "");
                        PrefUtil.putString(activity, "mileage", "");
                    } else {
                        // Kept ride: saveOrUpdate matches the row created at start by start_time
                        // and fills in run time, stop time and total mileage.
                        Records records = new Records();
                        records.setStart_time(PrefUtil.getString(activity, "start_time", ""));
                        records.setRun_time(run_time);
                        records.setScootermodelName(mScooterModelName);
                        records.setTotalMileage(Double.parseDouble(PrefUtil.getString(activity, "mileage", "0")));
                        records.setStop_time(stop_time);
                        records.saveOrUpdate("start_time =?", PrefUtil.getString(activity, "start_time", ""));
                        PrefUtil.putString(activity, "start_time", "");
                        PrefUtil.putString(activity, "mileage", "");
                        ToastView.ShowText(activity, getResources().getString(R.string.track_record_success_tip));
                    }
                }
            }
        });
        // A "record" flag still true means an earlier session left a ride running, so the user is
        // asked whether to continue it.
        if (PrefUtil.getBoolean(activity, "record", false)) {
            showSelectDialog();
        } else {
            startRecord.setChecked(false);
            startRecord.setText(activity.getResources().getString(R.string.start_record));
        }

    }

    /**
     * On API 19 and above, reads LOCATION_MODE and treats a missing setting as disabled; on older
     * versions, any non-empty allowed-providers string counts as enabled.
     */
    public boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int locationMode = 0;
            try {
                locationMode = Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        } else {
            String locationProviders = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * 车辆端断开连接弹框
     */
    public void showDisconnectDialog() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = layout.findViewById(R.id.contentTv);
        TextView cancelTv = layout.findViewById(R.id.cancelTv);
        TextView confirmTv = layout.findViewById(R.id.confirmTv);
        contentTv.setText(activity.getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // Confirm clears the stored device address and posts the rescan event through goScanning;
        // cancel only closes the dialog.
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goScanning();
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shown from initView when a ride was left running. Confirm resumes it under the same
     * start_time and mileage; cancel resets start_time, mileage and the record flag so the next
     * start creates a new ride.
     */
    public void showSelectDialog() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = layout.findViewById(R.id.contentTv);
        TextView cancelTv = layout.findViewById(R.id.cancelTv);
        TextView confirmTv = layout.findViewById(R.id.confirmTv);
        contentTv.setText(activity.getResources().getString(R.string.is_restore_mileage));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord.setChecked(true);
                startRecord.setText(activity.getResources().getString(R.string.stop_record));
                // The stable-fix wait runs again, because the rider may have moved since the ride
                // was interrupted.
                isFirstLoc = true;
                mLocClient.start();
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefUtil.putString(activity, "start_time", "");
                PrefUtil.putString(activity, "mileage", "0");
                PrefUtil.putBoolean(activity, "record", false);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Model 1 hides the centre frame and the assistance icon, model 2 shows the switch but not the
     * light toggle, and model 3 does the reverse; any other number leaves the views as they are.
     */
    public void changeScooterModel() {
        switch (mScooterModel) {
            case 1:
                centerFl.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                break;
            case 2:
                centerFl.setVisibility(View.VISIBLE);
                lightCb.setVisibility(View.GONE);
                switchCb.setVisibility(View.VISIBLE);
                break;
            case 3:
                centerFl.setVisibility(View.VISIBLE);
                lightCb.setVisibility(View.VISIBLE);
                switchCb.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Redraws the status area from the charging flag and mScooterState. Charging wins over any
     * mode, and states other than 0–4 and 7 change nothing. Non-riding states show a status image
     * and give the dashboard a fixed limit of 20 with a value of 0.
     */
    public void changeScooterState() {
        if (bIsBatteryCharging) {
            lockImg.setVisibility(View.GONE);
            assistanceImg.setVisibility(View.GONE);
            switchCb.setChecked(true);
            speedLy.setVisibility(View.GONE);
            statusLy.setVisibility(View.VISIBLE);
            statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_chongdian));
            dashBoardView.setLimitedValue(20);
            dashBoardView.setValue(0);
            return;
        }
        switch (mScooterState) {
            case 0:
                //Deep_sleep
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                switchCb.setChecked(false);
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_xiumian));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
            case 1:
                //Normal
                lockImg.setVisibility(View.VISIBLE);
                // Only model 2 gets the assistance icon in the Normal state.
                if (mScooterModel == 2)
                    assistanceImg.setVisibility(View.VISIBLE);
                else
                    assistanceImg.setVisibility(View.GONE);
                speedLy.setVisibility(View.VISIBLE);
                statusLy.setVisibility(View.GONE);
                speedTv.setText("0.00");
                switchCb.setChecked(true);
                dashBoardView.setLimitedValue(mScooterRateLimiting);
                dashBoardView.setValue(0);
                break;
            // Driving leaves speedLy and statusLy as the previous state set them; coming from
            // Normal, the speed panel is already visible.
            case 2:
                //Driving
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);
                lockImg.setVisibility(View.GONE);
                dashBoardView.setLimitedValue(mScooterRateLimiting);
                dashBoardView.setValue((float) mScooterRate);
                // The speed is shown as Java prints the double, so 12.5 appears as "12.5" and 12.0
                // as "12.0".
                speedTv.setText(mScooterRate + "");
                speedTv.setTextColor(activity.getResources().getColor(R.color.textcolorGrey));
                break;
            case 3:
                //Locked
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);
                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_suo));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
            case 4:
                //Alarm_status
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);
                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_jingao));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
            // State 7 shows its own status image; a tap on the status area in this state sends
            // assistanceModeSetting(1) (see onViewClicked).
            case 7:
                lockImg.setVisibility(View.GONE);
                assistanceImg.setVisibility(View.GONE);
                switchCb.setChecked(true);
                speedLy.setVisibility(View.GONE);
                statusLy.setVisibility(View.VISIBLE);
                statusImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_zhuli));
                dashBoardView.setLimitedValue(20);
                dashBoardView.setValue(0);
                break;
        }
    }

    /**
     * The stored address is cleared before the event goes out, so a later initView or reconnect
     * attempt reads an empty address instead of the old device.
     */
    private void goScanning() {
        PrefUtil.putString(activity, "chicAddress", "");
        SimpleEvent simpleEvent = new SimpleEvent();
        simpleEvent.eventType = GO_SCANNING;
        EventBus.getDefault().post(simpleEvent);
    }

    /**
     * Edits the nickname of the current device. Input that is empty after trimming is refused with
     * a toast; otherwise the trimmed text is saved under "<address>_nickname" and shown.
     */
    public void showNicknameDialog() {

        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_input, null);
        EditText inputEt = layout.findViewById(R.id.inputEt);
        TextView contentTv = layout.findViewById(R.id.contentTv);
        TextView cancelTv = layout.findViewById(R.id.cancelTv);
        TextView confirmTv = layout.findViewById(R.id.confirmTv);
        contentTv.setText(activity.getResources().getString(R.string.vehicle_nickname));
        confirmTv.setText(activity.getResources().getString(R.string.submit));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        inputEt.setText(nicknameTv.getText().toString());
        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("".equals(inputEt.getText().toString().trim())) {
                    ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_serial_number));
                    return;
                }
                PrefUtil.putString(activity, device_address + "_nickname", inputEt.getText().toString().trim());
                nicknameTv.setText(inputEt.getText().toString().trim());
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Receives values parsed by Qkprotocol; callbacks with empty bodies are ignored on this
     * screen, and the others update fields or views.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void isSpeedLimitingStart(Boolean isLimitingStart) {
            if (isLimitingStart) {
                rateLimitedCb.setChecked(true);
            } else {
                rateLimitedCb.setChecked(false);
            }
        }

        @Override
        public void isSlidingStart(Boolean isSlidingStart) {

        }

        @Override
        public void sensitivity(int pitchSensitivity, int steeringSensitivity) {

        }

        @Override
        public void load(int loadH, int loadL) {

        }

        @Override
        public void loadValue(int value) {

        }

        @Override
        public void isLightEffectStart(Boolean isLightEffectStart) {
            if (isLightEffectStart) {
                lightCb.setChecked(true);
            } else {
                lightCb.setChecked(false);
            }
        }

        @Override
        public void lightMode(int lightMode) {

        }

        @Override
        public void customColorEnabled(boolean enabled) {

        }

        @Override
        public void errorMsg(String errorMsg) {
            DialogUtil.showAlarmDialog(activity, errorMsg);
        }

        // Sets a default nickname only when none is shown, and only on screen, not in prefs. In
        // Chinese, names containing "SMART" become "Smart", otherwise the first space-separated
        // word (e.g. "CHIC-PI MAX" gives "CHIC-PI"); other locales use a fixed table.
        @Override
        public void scooterModel(int modelNO, String modelName, String firmwareVersion) {
            mScooterModel = modelNO;
            changeScooterModel();
            mScooterModelName = modelName;
            // A nickname loaded from prefs in initView is never overwritten here.
            if ("".equals(nicknameTv.getText().toString())) {
                if (AppUtil.isChinese(activity)) {
                    if (mScooterModelName.contains("SMART")) {
                        nicknameTv.setText("Smart");
                    } else {
                        String[] arrModeName = mScooterModelName.split(" ");
                        nicknameTv.setText(arrModeName[0]);
                    }
                } else {
                    if (mScooterModelName.equals("越野款")) {
                        nicknameTv.setText("SMART_XC");
                    } else if (mScooterModelName.equals("越野警用款")) {
                        nicknameTv.setText("SMART_XC_POLICE");
                    } else if (mScooterModelName.equals("休闲款")) {
                        nicknameTv.setText("SMART_LEISURE");
                    } else if (mScooterModelName.equals("精灵款")) {
                        nicknameTv.setText("SMART_FAIRY");
                    } else if (mScooterModelName.equals("精灵款PLUS")) {
                        nicknameTv.setText("SMART_FAIRY_PLUS");
                    } else if (mScooterModelName.equals("CHIC-PI MAX")) {
                        nicknameTv.setText("CHIC-PI");
                    } else if (mScooterModelName.equals("CHIC-PI")) {
                        nicknameTv.setText("CHIC-PI");
                    } else if (mScooterModelName.contains("SMART")) {
                        nicknameTv.setText("Smart");
                    }
                }
            }

        }

        @Override
        public void firstColor(int g, int r, int b) {

        }

        @Override
        public void secondColor(int g, int r, int b) {

        }

        @Override
        public void thirdColor(int g, int r, int b) {

        }

        @Override
        public void fourthColor(int g, int r, int b) {

        }

        @Override
        public void isBatteryCharging(Boolean isBatteryCharging) {
            // Only stored; the screen shows it at the next workMode callback, which calls
            // changeScooterState.
            bIsBatteryCharging = isBatteryCharging;
        }

        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature, String current, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String current, String batteryType, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void calibration(Boolean isSuccess) {

        }

        @Override
        public void scooterElectricity(int electricity) {
            remainingPowerTv.setText(electricity + "");
        }

        @Override
        public void scooterRate(double rate) {
            // Speed is not drawn here; the next workMode callback in the Driving state shows it.
            Log.e(TAG, "=====设置车速====" + String.valueOf(rate));
            if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
                mScooterRate = rate;
            } else {
                rate = ConvertUtil.convertDoubleM(rate);
                mScooterRate = rate;
            }
        }

        // Total is cut to an int (123.7 km shows "123") while current keeps its full double; both
        // are converted together when the unit is not "km". The remaining value is formatted with
        // DateUtil.secToTime.
        @Override
        public void scooterMileage(double total, double current, int remaining) {
            if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
                totalMileageTv.setText(((int) total) + "");
                currentMileageTv.setText(current + "");
                totalMileageUnit.setText("(km)");
                currentMileageUnit.setText("(km)");
            } else {
                totalMileageTv.setText(((int) ConvertUtil.convertDoubleM(total)) + "");
                currentMileageTv.setText(ConvertUtil.convertDoubleM(current) + "");
                totalMileageUnit.setText("(miles)");
                currentMileageUnit.setText("(miles)");
            }
            remainingMileageTv.setText(DateUtil.secToTime(remaining));
        }

        @Override
        public void scooterRateLimiting(int rate) {
            // In km the limit is used as given. Otherwise ConvertUtil.converterM's string result
            // is parsed with Integer.parseInt, so it has to be a plain integer string, and the
            // converted value becomes the dashboard limit.
            if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
                rateLimitedTv.setText((rate) + "km/h");
                mScooterRateLimiting = rate;
            } else {
                int rateM = Integer.parseInt(ConvertUtil.converterM(String.valueOf(rate)));
                rateLimitedTv.setText(rateM + "(miles/h)");
                mScooterRateLimiting = rateM;
            }
        }

        @Override
        public void workMode(int mode) {
            // Each work-mode report triggers a full redraw of the status area, which also applies
            // any earlier charging or speed values.
            mScooterState = mode;
            changeScooterState();
        }


    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set here, before onCreateView constructs the LocationClient.
        LocationClient.setAgreePrivacy(true);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_qk_scooter, container, false);
        unbinder = ButterKnife.bind(this, view);

        try {
            // A failure here only logs and leaves mLocClient null, which the record handlers check
            // before starting it.
            SDKInitializer.setAgreePrivacy(activity.getApplicationContext(), true);
            Log.e(TAG, "==before inited==");
            mLocClient = new LocationClient(activity);
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            // The address is requested so that location.getCity() has a value for toSubmitCity;
            // fixes use GPS device sensors only, once every 1000 ms.
            option.setIsNeedAddress(true);
            option.setLocationMode(LocationClientOption.LocationMode.Device_Sensors);
            option.setOpenGps(true);
            option.setScanSpan(1000);
            mLocClient.setLocOption(option);
            Log.e(TAG, "mLocClient inited finished");

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "exception:" + e.getMessage());
        }
        // Runs after the location client exists, because the record toggle and the restore dialog
        // start that client.
        initView();
        //获取传感器管理服务
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        //加速度传感器
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        //地磁场传感器
        magneticFieldSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        // Built after initView; the toggle listeners only use it once tapped, so the order is
        // fine.
        qkprotocol = Qkprotocol.getInstance(activity, qkScooterCallback);
        mBluetoothLeService = activity.getBluetoothLeService();
        if (mBluetoothLeService != null) {
            // Asks for the current drive state at once, then sends the unit setting one second
            // later (0 for km, 1 otherwise); onPause cancels the delayed send.
            mBluetoothLeService.writeRXCharacteristic(qkprotocol.queryScooterDriveringState());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(0));
                    } else {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(1));
                    }
                }
            },1000);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers both sensors, redraws the direction from the last stored readings and
        // re-attaches this fragment's callback to the protocol. The GATT receiver is registered
        // only while resumed, so packets that arrive while paused are not parsed.
        if ("km".equals(PrefUtil.getString(activity, "unit", "km"))) {
            speedUnit.setText("km/h");
        } else {
            speedUnit.setText("miles/h");
        }
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        sensorManager.registerListener(sensorEventListener, magneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);
        calculateOrientation();
        qkprotocol.setmCallback(qkScooterCallback);
        activity.registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    /**
     * Undoes what onResume registered and drops any pending unit command or reconnect attempt.
     */
    @Override
    public void onPause() {
        super.onPause();
        sensorManager.unregisterListener(sensorEventListener);
        activity.unregisterReceiver(mGattUpdateReceiver);
        mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Handles the service's broadcasts by action string: connect and service discovery
     * re-initialise the service (the latter also turns on TX notifications), data goes to the
     * parser, and the disconnect actions either schedule a reconnect or show the rescan dialog.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********scoter************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********scoter************断开连接");
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(activity, getResources().getString(R.string.ble_disconnect_tip));
                // The reconnect runs 500 ms later and only if no connect broadcast arrived in the
                // meantime.
                mHandler.postDelayed(lostRunnable, 500);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "*********scoter************发现服务");
                if (!mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
                mBluetoothLeService.enableTXNotification();
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // The raw packet travels in the "BYTE_DATA" extra.
                byte[] packet = intent.getByteArrayExtra("BYTE_DATA");
                parseRecDate(packet);
            } else if ("DEVICE_DISCONNECTED".equals(action)) {
                showDisconnectDialog();
            }
        }
    };

    /**
     * Reconnects to the address stored under "chicAddress"; after goScanning has cleared it, that
     * address is an empty string.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BleCst.STATE_DISCONNECTED && mBluetoothLeService != null)
                mBluetoothLeService.connect(PrefUtil.getString(activity, "chicAddress", ""));
        }
    };

    /**
     * Filters fixes: no location, non-GPS types and radius over 20 are dropped. The first stable
     * fix starts the track, later fixes closer than 5 m to the last accepted point are ignored,
     * and each accepted step is added to the "mileage" preference as a string. Example: stored
     * "40.0" plus a 12 m step gives "52.0".
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location == null) {
                return;
            }
            if (location.getLocType() != BDLocation.TypeGpsLocation) {
                return;
            }
            if (location.getRadius() > 20) {
                return;
            }

            // First point of a session: it waits for getMostAccuracyLocation to report a stable
            // position, stores it without adding mileage and submits the city once.
            if (isFirstLoc) {
                LatLng moveLatLng = getMostAccuracyLocation(location);
                if (moveLatLng == null) {
                    return;
                }
                isFirstLoc = false;
                points.add(moveLatLng);
                last = moveLatLng;
                toSubmitCity(location.getCity());
                LocationPoint locationPoint = new LocationPoint();
                locationPoint.setStart_time(PrefUtil.getString(activity, "start_time", ""));
                locationPoint.setLatitude(moveLatLng.latitude);
                locationPoint.setLongitude(moveLatLng.longitude);
                locationPoint.save();
                return;
            }
            LatLng moveLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            Log.e(TAG, "Latitude" + location.getLatitude() + ",Longitude" + location.getLongitude());
            // "last" does not move on a rejected fix, so slow drift counts only once it reaches 5
            // m from the last accepted point.
            if (DistanceUtil.getDistance(last, moveLatLng) < 5) {  //如果两个点直接间隔小于5米
                return;
            }
            points.add(moveLatLng);
            Double mileage = Double.parseDouble(PrefUtil.getString(activity, "mileage", "0"));
            PrefUtil.putString(activity, "mileage", String.valueOf(mileage + DistanceUtil.getDistance(last, moveLatLng)));
            last = moveLatLng;
            LocationPoint locationPoint = new LocationPoint();
            locationPoint.setStart_time(PrefUtil.getString(activity, "start_time", ""));
            locationPoint.setLatitude(moveLatLng.latitude);
            locationPoint.setLongitude(moveLatLng.longitude);
            locationPoint.save();
        }
    }

    /**
     * A fix more than 10 m from the previous one resets the count; otherwise the fix is appended,
     * and once the list holds five entries it is cleared and that fix returned. Example from an
     * empty list: fix 1 is far from (0,0) and resets, fixes 2–6 are close, and fix 6 is returned.
     */
    private LatLng getMostAccuracyLocation(BDLocation location) {
        LatLng moveLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        if (DistanceUtil.getDistance(last, moveLatLng) > 10) {
            last = moveLatLng;
            points.clear();
            return null;
        }
        points.add(moveLatLng);
        last = moveLatLng;
        if (points.size() >= 5) {
            points.clear();
            return moveLatLng;
        }
        return null;
    }

    /**
     * Confirm opens the system location settings; recording does not start, so the user has to tap
     * the record toggle again on return.
     */
    public void showLBSDialog() {
        View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_normal, null);
        TextView contentTv = layout.findViewById(R.id.contentTv);
        TextView cancelTv = layout.findViewById(R.id.cancelTv);
        TextView confirmTv = layout.findViewById(R.id.confirmTv);
        contentTv.setText(activity.getResources().getString(R.string.check_lbs));
        confirmTv.setText(activity.getResources().getString(R.string.confirm));
        cancelTv.setText(activity.getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(activity, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Each event replaces the matching reading array and redraws the direction at once, so the
     * label follows whichever sensor reported last.
     */
    final SensorEventListener sensorEventListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }
            calculateOrientation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    };


    /**
     * getOrientation gives azimuth in radians, converted to degrees in -180..180 with 0 at north.
     * Cardinal sectors are 40° wide and diagonal ones 50°: 45 shows northeast, -100 west, and
     * exactly 110 matches east because that test comes first.
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] rotationMatrix = new float[9];

        SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magneticFieldValues);
        SensorManager.getOrientation(rotationMatrix, values);

        values[0] = (float) Math.toDegrees(values[0]);
        if (values[0] >= -20 && values[0] < 20) {
            directionTv.setText(activity.getResources().getString(R.string.north));
        } else if (values[0] >= 20 && values[0] < 70) {
            directionTv.setText(activity.getResources().getString(R.string.northeast));
        } else if (values[0] >= 70 && values[0] <= 110) {
            directionTv.setText(activity.getResources().getString(R.string.east));
        } else if (values[0] >= 110 && values[0] < 160) {
            directionTv.setText(activity.getResources().getString(R.string.southeast));
        } else if ((values[0] >= 160 && values[0] <= 180) || (values[0] >= -180 && values[0] < -160)) {
            directionTv.setText(activity.getResources().getString(R.string.south));
        } else if (values[0] >= -160 && values[0] < -110) {
            directionTv.setText(activity.getResources().getString(R.string.southwest));
        } else if (values[0] >= -110 && values[0] < -70) {
            directionTv.setText(activity.getResources().getString(R.string.west));
        } else if (values[0] >= -70 && values[0] < -20) {
            directionTv.setText(activity.getResources().getString(R.string.northwest));
        }

    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Every later method reaches resources, prefs and the BLE service through this cast
        // reference.
        this.activity = (HomeActivity) activity;
    }


    @Override
    public void onDestroyView() {
        // Ends location updates, disconnects and closes the BLE link, releases view bindings and
        // cancels HTTP calls tagged with this fragment, including the one from toSubmitCity.
        super.onDestroyView();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (mBluetoothLeService != null) {
            mBluetoothLeService.disconnect();
            mBluetoothLeService.close();
        }
        unbinder.unbind();
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            mLocClient.stop();
        }
    }

    /**
     * statusLy and statusImg share one branch. In state 3 it sends lockedSetting(0) and in state 7
     * assistanceModeSetting(1); other states send nothing. lockImg, shown only in Normal state,
     * sends lockedSetting(1).
     */
    @OnClick({R.id.refreshImg, R.id.nicknameTv, R.id.statusLy, R.id.lockImg, R.id.statusImg, R.id.assistanceImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.refreshImg:
                goScanning();
                break;
            case R.id.nicknameTv:
                showNicknameDialog();
                break;

            case R.id.statusLy:
            case R.id.statusImg:
                if (mScooterState == 3) {
                    //关锁
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lockedSetting(0));
                } else if (mScooterState == 7) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.assistanceModeSetting(1));
                }
                break;
            case R.id.lockImg:
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.lockedSetting(1));
                break;
            case R.id.assistanceImg:
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.assistanceModeSetting(1));
                break;
        }
    }


    /**
     * Sends the city of the first stable fix by GET, with the language and stored token as query
     * parameters joined as plain text. A null city becomes the text "null" through string
     * concatenation; the response is only logged, and errors are ignored.
     */
    private void toSubmitCity(String city) {
        String path = "http://app.scooter-vendor.example:8888/app/user/citySet" + "?" +
                "language=" + AppUtil.getLanguage(activity) +
                "&token=" + PrefUtil.getString(activity, "token", "") +
                "&city=" + city;
        Log.e(TAG, "citySet city=" + city);
        OkHttpUtils.get().url(path).tag(this).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
            }

        });

    }
}
