/*
 * Lets the rider view and change scooter settings over Bluetooth LE: speed limit on/off and value,
 * platform angle, auto balance, turn direction and sound effects. ButterKnife binds the widgets.
 * Each change becomes a command frame, built by Qkprotocol or by the local builders soundEffect
 * and soundEffectEnable, and is written through BluetoothLeService. Incoming frames arrive as
 * ACTION_DATA_AVAILABLE broadcasts and go first to Qkprotocol, whose callbacks update the speed
 * and switch widgets, and then to parseScooterRespondAdd, which updates the sound block. The
 * service is bound only once the location permission is held and the adapter is enabled, and the
 * receiver is registered only between onResume and onPause.
 */
package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.callback.MySeekBarRangListener;
import com.dalnovel.self_balancingscooters.constant.BleCst;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.protocol.IFPlatformAngleSetting;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.protocol.ScooterCall;
import com.dalnovel.self_balancingscooters.protocol.XORcheck;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.ConvertUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen state is split between the widgets and a few fields that the protocol callbacks read.
 * mBluetoothLeService stays null until binding completes, and every write path checks it, so
 * changes made before then are shown but not sent.
 */
public class RateLimitingActivity extends AppCompatActivity {
    private static final String TAG = RateLimitingActivity.class.getSimpleName();
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.rateLimitingSb)
    SwitchButton rateLimitingSb;
    @BindView(R.id.rateLimitingRsb)
    RangeSeekBar rateLimitingRsb;
    @BindView(R.id.platformAngleSettingRsb)
    RangeSeekBar platformAngleSettingRsb;
    @BindView(R.id.autoBalanceSb)
    SwitchButton autoBalanceSb;
    @BindView(R.id.rateLimitingLy)
    LinearLayout rateLimitingLy;
    @BindView(R.id.rateLimitingTv)
    TextView rateLimitingTv;
    @BindView(R.id.turnDirEnableSb)
    SwitchButton turnDirEnableSb;
    @BindView(R.id.soundEffectEnableSb)
    SwitchButton soundEffectEnableSb;
    @BindView(R.id.soundEffectRbtn1)
    RadioButton soundEffectRbtn1;
    @BindView(R.id.soundEffectRbtn2)
    RadioButton soundEffectRbtn2;
    @BindView(R.id.soundEffectRbtn3)
    RadioButton soundEffectRbtn3;
    @BindView(R.id.soundEffectRbtn4)
    RadioButton soundEffectRbtn4;
    @BindView(R.id.soundEffectRbtn5)
    RadioButton soundEffectRbtn5;
    @BindView(R.id.soundEffectRG)
    RadioGroup soundEffectRG;
    @BindView(R.id.soundEffectLy)
    LinearLayout soundEffectLy;
    /**
     * Holds the model string from the latest scooterModel report; only the speed-range logic reads
     * it.
     */
    private String mScooterModelName = "";
    /**
     * Holds the last speed-limit state reported by the scooter as 1 or 0. The starting value -1
     * matches neither, so the first report is applied whatever its value.
     */
    private int bIfStartSpeedLimit = -1;
    private Activity self = this;
    /**
     * Created during field initialisation on the thread that builds the activity; it runs the
     * delayed lostRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Becomes true after the first scooterModel report. Until then scooterRateLimiting ignores
     * values, so the seek bar is never given a value before its range is set.
     */
    private boolean rangeSet;
    //蓝牙
    private static final int REQUEST_ENABLE_BT = 12;
    private BluetoothLeService mBluetoothLeService;
    /**
     * Starts at 0, which equals BluetoothProfile.STATE_DISCONNECTED, so lostRunnable treats the
     * link as down until a connect broadcast arrives.
     */
    private int mConnectionState;
    private Qkprotocol qkprotocol;
    /**
     * Speed unit read from preferences, defaulting to "km". Any other stored value is treated as
     * miles by the label, the range and the value conversion.
     */
    private String unit;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // If initialize returns false the activity finishes at once, leaving
            // mBluetoothLeService set but the screen closed.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize())
                finish();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnects before the reference is dropped. Later writes then see null and are
            // skipped.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };
    /**
     * Posted 500 ms after a disconnect broadcast. It reconnects to the address saved in
     * preferences only if no connect broadcast has arrived in the meantime and the service is
     * still bound.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothLeService != null) {
                mBluetoothLeService.connect(PrefUtil.getString(self, "chicAddress", ""));
            }
        }
    };

    /**
     * Dispatches on the action string; which actions can arrive depends on the filter from
     * BleCst.getIntentFilter used when the receiver is registered in onResume.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********************已连接");
                // lostRunnable checks for STATE_DISCONNECTED.
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********************断开连接");
                // The state is recorded before the reconnect is posted so that lostRunnable can
                // tell whether a connect happened in the 500 ms gap.
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // Closes the service's connection before the delayed reconnect is scheduled.
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                mHandler.postDelayed(lostRunnable, 500L);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null) {
                    // Notifications are enabled only after service discovery, once the GATT
                    // characteristics exist on the connection.
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                    }
                    mBluetoothLeService.enableTXNotification();
                }

            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // The raw frame from the service; parseScooterRespondAdd returns early if it is
                // null or not 20 bytes long.
                byte[] txValue = intent.getByteArrayExtra("BYTE_DATA");
                parseRecDate(txValue);
            } else if ("DEVICE_DISCONNECTED".equals(action)) {
                // A DEVICE_DISCONNECTED broadcast asks the rider whether to return to scanning,
                // rather than retrying the connection itself.
                showDisconnectDialog();
            }
        }
    };

    private void bindService() {
        // BIND_AUTO_CREATE starts the service if it is not running. mBluetoothLeService is filled
        // in later, in onServiceConnected, not here.
        Intent bindIntent = new Intent(self, BluetoothLeService.class);
        bindService(bindIntent, mServiceConnection, Context.BIND_AUTO_CREATE);

    }

    private void unBindService() {
        // Does nothing if the service never connected. Otherwise it unbinds and then stops the
        // service, but the field keeps its reference.
        if (mBluetoothLeService == null) {
            return;
        }
        unbindService(mServiceConnection);
        mBluetoothLeService.stopSelf();
    }

    /**
     * Both parsers receive the same array. Qkprotocol runs first and fires the callbacks; the
     * local parser then reads the sound flags from 0xA2 frames.
     */
    public void parseRecDate(byte[] bytes) {
        qkprotocol.parseScooterRespond(bytes);
        parseScooterRespondAdd(bytes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_limiting);
        // Must run before any bound widget field is touched; initView and every callback depend on
        // it.
        ButterKnife.bind(this);
        // Registers the activity in the application's list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        //设置屏幕长亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only KITKAT and later get the status-bar treatment in setTranslucentStatus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // A light status bar with dark icons is requested on the three ROM types that RomUtil
        // reports as supporting it, and turned off for NA.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.FLYME:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }
        // Read before the callbacks and initView are set up, because both branch on it.
        unit = PrefUtil.getString(self, "unit", "km");

        // Callbacks are attached before checkPermissions, because a granted permission can bind
        // the service immediately and reports then need listeners in place.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        qkprotocol.setScooterCallPlatformAngleSetting(ifAngleBack);
        qkprotocol.setScooterCall(new ScooterCall() {
            @Override
            public void turnDirEnable(int status) {
                // Only 0x21 and 0x20 change the switch; any other code leaves it as it is.
                // setChecked fires the switch listener when the state changes, and that listener
                // writes the same code back through rateLimitingState.
                if (status == 0x21) {
                    turnDirEnableSb.setChecked(true);
                }
                if (status == 0x20) {
                    turnDirEnableSb.setChecked(false);
                }
            }

            @Override
            public void autoBalanceCtl(int status) {
                // Only 0x11 and 0x10 change the switch. As with turn direction, a change fires
                // autoBalanceSb's listener, which sends the matching code back.
                if (status == 0x11) {
                    autoBalanceSb.setChecked(true);
                }
                if (status == 0x10) {
                    autoBalanceSb.setChecked(false);
                }
            }

            @Override
            public void autoCloseTime(int min) {

            }
        });
        // Either binds the service straight away, when the permission is already held, or waits
        // for onRequestPermissionsResult.
        checkPermissions();
        initView();
    }

    private void initView() {
        // Any unit other than "km" gets the miles/h suffix.
        if ("km".equals(unit)) {
            rateLimitingTv.setText(getResources().getString(R.string.rate_limiting_value) + "（km/h）");
        } else {
            rateLimitingTv.setText(getResources().getString(R.string.rate_limiting_value) + "（miles/h）");
        }
        // Switching on only shows the seek-bar row; nothing is sent until a value is picked.
        // Switching off hides the row and sends maxRateSetting with the fixed value 187 rather
        // than a seek-bar value.
        rateLimitingSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    rateLimitingLy.setVisibility(View.VISIBLE);
                } else {
                    rateLimitingLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxRateSetting(187));
                    }
                }
            }
        });
        // Forwards the integer that MySeekBarRangListener reports, in whichever unit the range was
        // built in.
        rateLimitingRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int changeValue) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxRateSetting(changeValue));
                }
            }
        });
        //平板角度

        platformAngleSettingRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int changeValue) {
                Log.e(TAG, "platformAngleSet" + changeValue);
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.platformAngleSet(changeValue));
                }
            }
        });
        // Sets a starting position before any report; ifAngleBack overwrites it once the scooter
        // sends an angle.
        platformAngleSettingRsb.setValue(0.01F);

        // Sends rateLimitingState with 0x11 for on and 0x10 for off, the same codes that
        // ScooterCall.autoBalanceCtl reads back.
        autoBalanceSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (mBluetoothLeService == null) {
                    return;
                }
                if (isChecked) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x11));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x10));
                }
            }
        });
        // Sends rateLimitingState with 0x21 for on and 0x20 for off, the same builder as auto
        // balance but with the codes that turnDirEnable reads back.
        turnDirEnableSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (mBluetoothLeService == null) {
                    return;
                }
                if (isChecked) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x21));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.rateLimitingState(0x20));
                }
            }
        });

        // Sends soundEffectEnable(1) or soundEffectEnable(0). Reported changes use
        // setCheckedNoEvent, so they do not reach this listener.
        soundEffectEnableSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                Log.v(TAG, "soundEffectRGenable" + isChecked);
                if (mBluetoothLeService == null) {
                    return;
                }
                if (isChecked) {
                    mBluetoothLeService.writeRXCharacteristic(soundEffectEnable(1));
                } else {
                    mBluetoothLeService.writeRXCharacteristic(soundEffectEnable(0));
                }
            }
        });

        // Exclusivity is kept by hand: each button unchecks the other four and then sends
        // soundEffect with its own index, so button 1 sends 0 and button 5 sends 4. Unchecking a
        // button fires its listener with isChecked false, which does nothing.
        soundEffectRbtn1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(0));
                    }
                }
            }
        });
        soundEffectRbtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(1));
                    }
                }
            }
        });

        soundEffectRbtn3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(2));
                    }
                }
            }
        });
        soundEffectRbtn4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn5.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(3));
                    }
                }
            }
        });
        soundEffectRbtn5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton view, boolean isChecked) {
                if (isChecked) {
                    soundEffectRbtn1.setChecked(false);
                    soundEffectRbtn2.setChecked(false);
                    soundEffectRbtn3.setChecked(false);
                    soundEffectRbtn4.setChecked(false);
                    if (mBluetoothLeService != null) {
                        mBluetoothLeService.writeRXCharacteristic(soundEffect(4));
                    }
                }
            }
        });
        // The group stays hidden until a 0xA2 frame reports that sound is enabled.
        soundEffectRG.setVisibility(View.GONE);
    }

    /**
     * Receives the reports that Qkprotocol parses; this screen acts only on model, speed limit,
     * speed-limit state and errors.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterModel(int type, String model, String softVersion) {
            mScooterModelName = model;
            // The range is built only while the bar still has the 0 to 10 range it starts with.
            // After the first setRange the check fails, so later reports never rebuild it. For
            // example, in km with a model that matches neither name test, min is 5 and max is 15,
            // which gives 10 cells and a 5 to 15 range.
            if (rateLimitingRsb.getMin() == 0.0F && rateLimitingRsb.getMax() == 10F) {
                int max;
                int min;
                // Models matching either name test get 12 as the top speed; all others get 15.
                if (mScooterModelName.equals("CHIC-PI") || mScooterModelName.contains("SMART")) {
                    min = 5;
                    if ("km".equals(unit)) {
                        max = 12;
                    } else {
                        // In miles both ends pass through ConvertUtil.converterM. Each result must
                        // parse as a whole number, or Integer.parseInt throws
                        // NumberFormatException.
                        min = Integer.parseInt(ConvertUtil.converterM(String.valueOf(min)));
                        max = Integer.parseInt(ConvertUtil.converterM(String.valueOf(12)));
                    }
                } else {
                    min = 5;
                    if ("km".equals(unit)) {
                        max = 15;
                    } else {
                        min = Integer.parseInt(ConvertUtil.converterM(String.valueOf(min)));
                        max = Integer.parseInt(ConvertUtil.converterM(String.valueOf(15)));
                    }

                }
                Log.e(TAG, "===设置限速范围===" + max + "====" + min);
                rateLimitingRsb.setCellsCount(max - min);
                rateLimitingRsb.setRange(min, max);
            }
            // Set even when the range was already built, so scooterRateLimiting accepts values
            // from the first model report onward.
            rangeSet = true;
        }

        @Override
        public void scooterElectricity(int electricity) {

        }

        @Override
        public void scooterMileage(double mileage, double distance, int expectedDistance) {

        }

        @Override
        public void scooterRate(double rate) {

        }

        @Override
        public void scooterRateLimiting(int rateLimiting) {
            // In km the raw value is used. Otherwise it is converted with converterM, the same
            // conversion used for the range ends, so the value lines up with them.
            if (rangeSet) {
                int value;
                if ("km".equals(unit)) {
                    value = rateLimiting;
                } else {
                    value = Integer.parseInt(ConvertUtil.converterM(String.valueOf(rateLimiting)));
                }
                rateLimitingRsb.setValue(value);

            }

        }

        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature, String current, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String current, String batteryType, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void lightMode(int lightStatus) {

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
        public void customColorEnabled(boolean isCustomColorOn) {
        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {
        }

        @Override
        public void isLightEffectStart(Boolean isStart) {
        }

        @Override
        public void loadValue(int load) {

        }

        @Override
        public void load(int min, int max) {

        }

        @Override
        public void workMode(int workMode) {

        }

        @Override
        public void sensitivity(int pitch, int steering) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {
            // only a change in what the scooter reports is shown, so the rider's "on" stays until a limit is chosen
            if (bIfStartSpeedLimit == (isSpeedLimitingStart ? 1 : 0)) {
                return;
            }
            bIfStartSpeedLimit = isSpeedLimitingStart ? 1 : 0;
            // setCheckedNoEvent keeps the switch's off branch, which sends maxRateSetting(187),
            // from running on a reported change.
            rateLimitingSb.setCheckedNoEvent(isSpeedLimitingStart);
            rateLimitingLy.setVisibility(isSpeedLimitingStart ? View.VISIBLE : View.GONE);
        }

        @Override
        public void isSlidingStart(Boolean isSliding) {

        }

        @Override
        public void calibration(Boolean isSuccess) {
        }

        @Override
        public void errorMsg(String errorMsg) {
            // Scooter error reports are shown as an alarm dialog on this screen.
            DialogUtil.showAlarmDialog(self, errorMsg);
        }
    };

    public void parseScooterRespondAdd(byte[] bytes) {

        // Only 20-byte frames are read; anything else, including null, is ignored.
        if (bytes == null || bytes.length != 20) {
            return;
        }
        // Frames that fail XORcheck.decryptXOR are dropped before any byte is read.
        if (!XORcheck.decryptXOR(bytes)) {
            return;
        }
        // Only 0xA2 frames carry the sound flags in byte 11.
        if (bytes[1] == (byte) 0xA2) {
            // Bit 0x80 means sound settings are supported, bit 0x40 means sound is on, and the low
            // six bits select the effect. For example, 0xC2 shows the block, turns the switch on
            // and selects the third button, since 0xC2 & 0x3F is 2.
            int soundFlags = (bytes[11] & 0xFF);
            if ((soundFlags & 0x80) == 0x80) { //支持声效设置
                soundEffectLy.setVisibility(View.VISIBLE);
                if ((soundFlags & 0x40) == 0x40) { //声效开启
                    soundEffectRG.setVisibility(View.VISIBLE);
                    soundEffectEnableSb.setCheckedNoEvent(true);
                    // Values 5 to 63 match no case and leave the buttons unchanged. These calls
                    // use setChecked, so a button whose state changes fires its listener, which
                    // sends soundEffect for that index back to the scooter.
                    switch (soundFlags & 0x3f) {
                        case 0:
                            soundEffectRbtn1.setChecked(true);
                            soundEffectRbtn2.setChecked(false);
                            soundEffectRbtn3.setChecked(false);
                            soundEffectRbtn4.setChecked(false);
                            soundEffectRbtn5.setChecked(false);
                            break;
                        case 1:
                            soundEffectRbtn1.setChecked(false);
                            soundEffectRbtn2.setChecked(true);
                            soundEffectRbtn3.setChecked(false);
                            soundEffectRbtn4.setChecked(false);
                            soundEffectRbtn5.setChecked(false);
                            break;
                        case 2:
                            soundEffectRbtn1.setChecked(false);
                            soundEffectRbtn2.setChecked(false);
                            soundEffectRbtn3.setChecked(true);
                            soundEffectRbtn4.setChecked(false);
                            soundEffectRbtn5.setChecked(false);
                            break;
                        case 3:
                            soundEffectRbtn1.setChecked(false);
                            soundEffectRbtn2.setChecked(false);
                            soundEffectRbtn3.setChecked(false);
                            soundEffectRbtn4.setChecked(true);
                            soundEffectRbtn5.setChecked(false);
                            break;
                        case 4:
                            soundEffectRbtn1.setChecked(false);
                            soundEffectRbtn2.setChecked(false);
                            soundEffectRbtn3.setChecked(false);
                            soundEffectRbtn4.setChecked(false);
                            soundEffectRbtn5.setChecked(true);
                            break;

                    }

                } else { //声效关闭
                    // The switch is set without an event, so a report that sound is off does not
                    // send soundEffectEnable(0).
                    soundEffectEnableSb.setCheckedNoEvent(false);
                    soundEffectRG.setVisibility(View.GONE);
                }
            } else { //不支持声效设置
                // With the support bit clear, the whole sound block is hidden, switch included.
                soundEffectLy.setVisibility(View.GONE); //隐藏整个设置块

            }
        }
    }

    /**
     * Builds a 6-byte frame with the effect index in byte 3 and, in byte 4, the value
     * XORcheck.getXOR computes over bytes 0 to 3. An index outside 0 to 10 leaves byte 3 at 0, so
     * soundEffect(12) builds the same frame as soundEffect(0); soundEffect(2) puts 2 in byte 3.
     */
    public byte[] soundEffect(int soundeffect) {
        byte[] cmd = {(byte) 0xFA, (byte) 0x15, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};
        if (soundeffect < 0 || soundeffect > 10) {
        } else {
            cmd[3] = (byte) soundeffect;
        }
        byte[] xor = new byte[4];
        System.arraycopy(cmd, 0, xor, 0, 4);
        cmd[4] = XORcheck.getXOR(xor);
        return cmd;
    }

    /**
     * Same layout as soundEffect with command byte 0x13. Any onOff value other than 1 leaves byte
     * 3 at 0, which is the same frame as off.
     */
    public byte[] soundEffectEnable(int onOff) {
        byte[] cmd = {(byte) 0xFA, (byte) 0x13, (byte) 0x06, (byte) 0x00, (byte) 0x00, (byte) 0xAF};
        switch (onOff) {
            case 0:
                cmd[3] = 0x00;
                break;
            case 1:
                cmd[3] = 0x01;
                break;
        }
        byte[] xor = new byte[4];
        System.arraycopy(cmd, 0, xor, 0, 4);
        cmd[4] = XORcheck.getXOR(xor);
        return cmd;
    }

    protected void setTranslucentStatus(boolean on) {
        // On LOLLIPOP and later the translucent flag is cleared and the layout flags let content
        // extend under the status bar. The bar itself is drawn by the app in white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            // ===== 设置状态栏透明
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //1. 防止系统栏隐藏时内容区域大小发生变化
            win.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 将状态栏背景颜色设为白色
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KITKAT has no status-bar colour call, so only the translucent flag is set.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both callbacks are re-attached on every resume, which undoes the null that onStop sets
        // for the angle callback.
        qkprotocol.setmCallback(qkScooterCallback);
        qkprotocol.setScooterCallPlatformAngleSetting(ifAngleBack);
        // Registered here and unregistered in onPause so the pair always matches.
        // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app. androidx core 1.5 (the
        // newest aapt v1 builds) has no ContextCompat.registerReceiver, so the platform call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter(), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Angle reports are not delivered to this screen while it is stopped; onResume restores
        // the callback.
        qkprotocol.setScooterCallPlatformAngleSetting(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only REQUEST_ENABLE_BT results are handled. Each granted permission goes to
        // onPermissionGranted; a denial does nothing and is not asked again.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                if (grantResults.length > 0) {
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            onPermissionGranted(permissions[i]);
                        }
                    }
                }
                break;
        }

    }

    // 请求权限
    private void checkPermissions() {
        // Fine location is the only permission checked.
        String permissions[] = {Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> reqPermissions = new ArrayList<>();
        for (int i = 0, n = permissions.length; i < n; i++) {
            String permission = permissions[i];
            // 检测是否有获得权限
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                // An already-granted permission goes straight to onPermissionGranted.
                onPermissionGranted(permission);
            } else {
                reqPermissions.add(permission);
            }
        }

        if (!reqPermissions.isEmpty()) {
            // Only the missing permissions are requested; the answer arrives in
            // onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, reqPermissions.toArray(new String[reqPermissions.size()]), REQUEST_ENABLE_BT);
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            // Only fine location leads to Bluetooth setup; any other permission is ignored.
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // 蓝牙相关操作需要 Location 权限
                initBluetoothAdapter();
                break;
            default:
                break;
        }
    }

    // 蓝牙初始化
    private void initBluetoothAdapter() {
        // 确定设备支持BLE
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE support the screen shows a toast and closes, and no binding is
            // attempted.
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }

        // 获得BluetoothAdapter。
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter may be null; the check below then asks the user to enable Bluetooth instead
        // of binding.
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();


        // 判断设备是否支持蓝牙。
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            // 启动设备以启用蓝牙。弹出对话框要求用户允许启用蓝牙。
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The user's answer comes back to onActivityResult with the same request code.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // 启动蓝牙服务
            if (mBluetoothLeService == null) {
                // The guard stops a second bind when the screen is set up again while already
                // bound.
                bindService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_ENABLE_BT) {
            // A cancel only shows a toast and the service stays unbound. Any other result code
            // binds the service.
            if (resultCode == RESULT_CANCELED) {
                //用户拒绝打开
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                if (mBluetoothLeService == null) {
                    bindService();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate, releases the service, and cancels OkHttp requests
        // tagged with this activity.
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }


    @OnClick({R.id.backImg})
    public void onViewClicked() {
        // The back image just closes the screen.
        finish();
    }

    /**
     * 弹出断开连接提示dialog
     */
    public void showDisconnectDialog() {
        // Inflates the shared two-button dialog and fills in the disconnect text.
        View dialog_view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        final TextView contentTv = dialog_view.findViewById(R.id.contentTv);
        final TextView cancelTv = dialog_view.findViewById(R.id.cancelTv);
        final TextView confirmTv = dialog_view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(dialog_view);
        dialog.setCancelable(true);
        // Tapping outside or pressing back dismisses the dialog, the same as pressing cancel.
        dialog.setCanceledOnTouchOutside(true); // 点击屏幕外Dialog消失
        // Confirm returns to scanning first and dismisses the dialog afterwards.
        confirmTv.setOnClickListener(v -> {
            goScanning();
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 返回扫描界面
     */
    private void goScanning() {
        // Clears the saved device address before SystemApplication.Exit runs and HomeActivity
        // starts.
        PrefUtil.putString(self, "chicAddress", "");
        SystemApplication.getInstance().Exit();
        Intent intent = new Intent(self, HomeActivity.class);
        startActivity(intent);
    }

    /**
     * Receives platform angles from Qkprotocol. Values from -15 to 15 are shown as they are, and
     * anything outside is shown as 0: for example, -7 shows -7 and 20 shows 0.
     */
    private IFPlatformAngleSetting ifAngleBack = new IFPlatformAngleSetting() {

        @Override
        public void platforAngleSettingBack(int angle) {
            Log.e(TAG, "angle:" + angle);
            if (angle >= -15 && angle <= 15) {
                platformAngleSettingRsb.setValue(angle);
            } else {
                platformAngleSettingRsb.setValue(0.00F);
            }

        }

    };
}
