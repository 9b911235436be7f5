/*
 * Drives a scooter's lights over Bluetooth LE: the user picks a tail light mode, turns the light
 * effect and custom colours on or off, and sets up to four colours. Clicks and switch changes
 * build command bytes with Qkprotocol and write them through the bound BluetoothLeService. Data
 * the device sends back arrives as broadcasts, goes through Qkprotocol.parseScooterRespond, and
 * returns through qkScooterCallback to update the selection, switches and colour slots. Setup runs
 * onCreate, then checkPermissions, then initBluetoothAdapter, then bindService, and every write is
 * skipped while mBluetoothLeService is still null. The receiver is registered only between
 * onResume and onPause, and a GATT disconnect schedules a reconnect to the saved address.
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
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.constant.BleCst;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.CircleView;
import com.dalnovel.self_balancingscooters.view.ColorPicker;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class LightModeActivity extends AppCompatActivity {
    private static final String TAG = LightModeActivity.class.getSimpleName();
    @BindView(R.id.noneTv)
    TextView noneTv;
    @BindView(R.id.colorfulTv)
    TextView colorfulTv;
    @BindView(R.id.flowingWaterTv)
    TextView flowingWaterTv;
    @BindView(R.id.starTv)
    TextView starTv;
    @BindView(R.id.flashingTv)
    TextView flashingTv;
    @BindView(R.id.alarmTv)
    TextView alarmTv;
    @BindView(R.id.fixedTv)
    TextView fixedTv;
    @BindView(R.id.spreadTv)
    TextView spreadTv;
    @BindView(R.id.combineTv)
    TextView combineTv;
    @BindView(R.id.group)
    LinearLayout group;
    @BindView(R.id.breathingLightSb)
    SwitchButton breathingLightSb;
    @BindView(R.id.color_picker_view)
    ColorPicker colorPickerView;
    @BindView(R.id.layout_first)
    FrameLayout layoutFirst;
    @BindView(R.id.layout_second)
    FrameLayout layoutSecond;
    @BindView(R.id.layout_third)
    FrameLayout layoutThird;
    @BindView(R.id.layout_fourth)
    FrameLayout layoutFourth;
    @BindView(R.id.rb_first)
    RadioButton rbFirst;
    @BindView(R.id.rb_second)
    RadioButton rbSecond;
    @BindView(R.id.rb_third)
    RadioButton rbThird;
    @BindView(R.id.rb_fourth)
    RadioButton rbFourth;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.view_fourth)
    CircleView viewFourth;
    @BindView(R.id.view_third)
    CircleView viewThird;
    @BindView(R.id.view_second)
    CircleView viewSecond;
    @BindView(R.id.view_first)
    CircleView viewFirst;
    @BindView(R.id.layout_custom_color)
    LinearLayout layoutCustomColor;
    @BindView(R.id.customColorSb)
    SwitchButton customColorSb;
    /**
     * Every command is built by this object and every incoming packet is parsed by it, so it must
     * be set in onCreate before any broadcast can reach parseRecDate.
     */
    private Qkprotocol qkprotocol;
    /**
     * The Handler is created on the UI thread while the activity is constructed, so the delayed
     * reconnect in lostRunnable runs on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The same code serves both the location permission request and the enable Bluetooth intent;
     * their results come back through different callbacks (onRequestPermissionsResult and
     * onActivityResult), so the two uses never collide.
     */
    private static final int REQUEST_ENABLE_BT = 12;
    /**
     * Stays null until onServiceConnected runs and is set back to null in onServiceDisconnected;
     * every listener checks it, so user input before binding finishes is dropped and not queued.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Written only by the GATT receiver and read by lostRunnable; the int default 0 equals
     * BluetoothProfile.STATE_DISCONNECTED, so before any broadcast the state already counts as
     * disconnected.
     */
    private int mConnectionState;
    /**
     * Alias for this, used where lambdas and anonymous classes need the activity as a Context.
     */
    private Activity self = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_mode);
        // Must run before initView, because initView attaches listeners to the views that
        // ButterKnife injects here; without it those fields are null.
        ButterKnife.bind(this);
        // Puts this activity in the application's list, which goScanning empties through Exit();
        // onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        //设置状态栏文字颜色及图标为深色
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
        initView();
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        // The callback is installed again right after getInstance so that parsed responses are
        // delivered to this activity's handlers.
        qkprotocol.setmCallback(qkScooterCallback);

        // Runs last because, once the permission is granted and Bluetooth is on, it binds the
        // service, which needs the views and protocol above to be ready.
        checkPermissions();
    }

    /**
     * The on argument does not change the outcome; the SDK level alone picks the branch.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN with LAYOUT_STABLE lets the content extend under the status bar
            // while the insets stay fixed, and the bar itself is then painted white on the next
            // lines.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Each mode view sends tailLightSetting with its own code: none 0, alarm 1, colorful 2,
     * flowing water 3, star 4, flashing 5, fixed 6, spread 7, combine 8. Clicking does not change
     * the highlight here; a view becomes selected only when the device reports that code back
     * through lightMode.
     */
    private void initView() {
        alarmTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(1));
            }
        });
        colorfulTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(2));
            }
        });
        flowingWaterTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(3));
            }
        });
        starTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(4));
            }
        });
        flashingTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(5));
            }
        });
        noneTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(0));
            }
        });
        fixedTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(6));
            }
        });
        spreadTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(7));
            }
        });
        combineTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.tailLightSetting(8));
            }
        });

        // Sends lightEffectSetting(1) or (0) and shows or hides the mode group. Device reports
        // call setCheckedNoEvent in isLightEffectStart, so they update the switch without running
        // this listener and without echoing a command back.
        breathingLightSb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(1));
                }
                group.setVisibility(View.VISIBLE);
            } else {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.lightEffectSetting(0));
                }
                group.setVisibility(View.GONE);
            }
        });
        // Works the same way as the light effect switch, but sends customColorSwitch and toggles
        // the custom colour panel; customColorEnabled updates it without triggering this listener.
        customColorSb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.customColorSwitch(1));
                }
                layoutCustomColor.setVisibility(View.VISIBLE);
            } else {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.customColorSwitch(0));
                }
                layoutCustomColor.setVisibility(View.GONE);
            }
        });
        // The picked ARGB int is split into channels and its alpha is dropped. Channels are passed
        // in green, red, blue order, the same order the colour callbacks receive. For example,
        // 0xFFFF8000 gives r=255, g=128, b=0, so setFirstColor(128, 255, 0) is sent while rbFirst
        // is checked.
        colorPickerView.setOnSeekColorListener(color -> {
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            // Pure black is never sent, because an all-zero colour from the device means an empty
            // slot, which the colour callbacks hide.
            if (r == 0 && g == 0 && b == 0) {
                return;
            }
            if (mBluetoothLeService == null) {
                return;
            }
            // Only the checked slot is written, and the first checked button in order wins; if no
            // radio button is checked, the colour is dropped.
            if (rbFirst.isChecked()) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.setFirstColor(g, r, b));
            } else if (rbSecond.isChecked()) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.setSecondColor(g, r, b));
            } else if (rbThird.isChecked()) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.setThirdColor(g, r, b));
            } else if (rbFourth.isChecked()) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.setFourthColor(g, r, b));
            }
        });
    }

    /**
     * Receives parsed device responses; only the light-related methods change the UI, and the rest
     * are left empty on this screen.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void lightMode(int mode) {
            Log.e(TAG, Integer.toString(mode));
            // Each code from 0 to 8 selects exactly one view and clears the other eight; for
            // example, mode 3 selects only flowingWaterTv. Any other value matches no case and
            // leaves the previous selection showing.
            switch (mode) {
                case 0:
                    noneTv.setSelected(true);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;

                case 1:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(true);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;

                case 2:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(true);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;


                case 3:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(true);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;

                case 4:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(true);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;

                case 5:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(true);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;

                case 6:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(true);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(false);
                    break;

                case 7:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(true);
                    combineTv.setSelected(false);
                    break;

                case 8:
                    noneTv.setSelected(false);
                    colorfulTv.setSelected(false);
                    flowingWaterTv.setSelected(false);
                    starTv.setSelected(false);
                    flashingTv.setSelected(false);
                    alarmTv.setSelected(false);
                    fixedTv.setSelected(false);
                    spreadTv.setSelected(false);
                    combineTv.setSelected(true);
                    break;
            }
        }

        @Override
        public void isLightEffectStart(Boolean isLightEffectStart) {
            Log.w("lightMode", "isLightEffectStart:" + isLightEffectStart);
            if (isLightEffectStart) {
                // setCheckedNoEvent keeps the listener from running, so applying the device's
                // state does not send lightEffectSetting back to it.
                breathingLightSb.setCheckedNoEvent(true);
                group.setVisibility(View.VISIBLE);
            } else {
                breathingLightSb.setCheckedNoEvent(false);
                group.setVisibility(View.GONE);
            }
        }

        @Override
        public void load(int min, int max) {

        }

        @Override
        public void firstColor(int g, int r, int b) {
            if (g == 0 && r == 0 && b == 0) {
                layoutFirst.setVisibility(View.GONE);
                rbFirst.setVisibility(View.GONE);
            } else {
                layoutFirst.setVisibility(View.VISIBLE);
                rbFirst.setVisibility(View.VISIBLE);
                viewFirst.setColor(g, r, b);
            }
        }

        @Override
        public void secondColor(int g, int r, int b) {
            if (g == 0 && r == 0 && b == 0) {
                layoutSecond.setVisibility(View.GONE);
                rbSecond.setVisibility(View.GONE);
            } else {
                layoutSecond.setVisibility(View.VISIBLE);
                rbSecond.setVisibility(View.VISIBLE);
                viewSecond.setColor(g, r, b);
            }
        }

        @Override
        public void thirdColor(int g, int r, int b) {
            if (g == 0 && r == 0 && b == 0) {
                layoutThird.setVisibility(View.GONE);
                rbThird.setVisibility(View.GONE);
            } else {
                layoutThird.setVisibility(View.VISIBLE);
                rbThird.setVisibility(View.VISIBLE);
                viewThird.setColor(g, r, b);
            }
        }

        @Override
        public void fourthColor(int g, int r, int b) {
            if (g == 0 && r == 0 && b == 0) {
                layoutFourth.setVisibility(View.GONE);
                rbFourth.setVisibility(View.GONE);
            } else {
                layoutFourth.setVisibility(View.VISIBLE);
                rbFourth.setVisibility(View.VISIBLE);
                viewFourth.setColor(g, r, b);
            }
        }

        @Override
        public void customColorEnabled(boolean customColorEnabled) {
            Log.w("lightMode", "mode:" + customColorEnabled);
            if (customColorEnabled) {
                customColorSb.setCheckedNoEvent(true);
                layoutCustomColor.setVisibility(View.VISIBLE);
            } else {
                customColorSb.setCheckedNoEvent(false);
                layoutCustomColor.setVisibility(View.GONE);
            }
        }

        @Override
        public void errorMsg(String message) {
            DialogUtil.showAlarmDialog(self, message);
        }

        // The remaining callbacks carry riding, battery and device data that this screen does not
        // show, so they do nothing here.
        @Override
        public void scooterModel(int model, String modelName, String firmwareVersion) {

        }

        @Override
        public void calibration(Boolean calibration) {

        }

        @Override
        public void workMode(int workmode) {

        }

        @Override
        public void isBatteryCharging(Boolean isBatteryCharging) {

        }

        @Override
        public void scooterRate(double scooterRate) {

        }

        @Override
        public void scooterMileage(double singleMileage, double totalMileage, int residueMileage) {

        }

        @Override
        public void sensitivity(int pitch, int steering) {

        }

        @Override
        public void isSlidingStart(Boolean isSlidingStart) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {

        }

        @Override
        public void scooterElectricity(int scooterElectricity) {

        }

        @Override
        public void scooterRateLimiting(int modeSpeed) {

        }

        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature,
                               String current, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String current, String batteryType,
                                  String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void loadValue(int value) {

        }
    };
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast only works for a binder from the same process, which is the case for a
            // local service bound with bindService below.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot initialise Bluetooth, the screen closes, because no command
            // could be written.
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                // Disconnects the GATT link before the reference is dropped; later writes then see
                // null and are skipped.
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // The actions are compared as plain string literals, so they must match the filter
            // from BleCst exactly, or the branch never runs.
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********************已连接");
                // Recording the state here is what stops a pending lostRunnable from reconnecting
                // once the link is already back.
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                // A failed initialise is only logged; the connection state stays CONNECTED.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // The service's close runs first; then the user is told, and lostRunnable
                    // retries after 500 ms if no CONNECTED broadcast has arrived in the meantime.
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                mHandler.postDelayed(lostRunnable, 500);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null) {
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                    }
                    // Notifications are enabled only once services are discovered, which is when
                    // the service has the characteristics to enable them on.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // The payload travels in the BYTE_DATA extra and is logged as hex before it is
                // parsed.
                final byte[] txValue = intent.getByteArrayExtra("BYTE_DATA");
                Log.e(TAG, HexUtil.bytesToHexString(txValue));

                parseRecDate(txValue);
            } else if ("DEVICE_DISCONNECTED".equals(action)) {
                // DEVICE_DISCONNECTED does not retry on its own; it asks the user whether to go
                // back and scan.
                showDisconnectDialog();
            }
        }
    };
    // Reconnects to the saved device if the link is still down
    Runnable lostRunnable = new Runnable() {

        @Override
        public void run() {
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED &&
                    mBluetoothLeService != null) {
                // Reads the address stored under chicAddress, the same key goScanning overwrites,
                // and hands it to the service's connect.
                final String address = PrefUtil.getString(self, "chicAddress", "");
                mBluetoothLeService.connect(address);
            }
        }
    };

    public void parseRecDate(byte[] data) {
        // Parsing results come back through the protocol's current callback, which onCreate and
        // onResume point at qkScooterCallback.
        qkprotocol.parseScooterRespond(data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Points the protocol's callback back at this activity each time it returns to the
        // foreground.
        qkprotocol.setmCallback(qkScooterCallback);
        // Must stay paired with unregisterReceiver in onPause, because Android throws
        // IllegalArgumentException when a receiver that is not registered is unregistered.
        // Broadcasts that arrive while the screen is paused are not received.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        // BIND_AUTO_CREATE starts the service if it is not running; the binder arrives later,
        // asynchronously, in mServiceConnection.
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void unBindService() {
        // If the service never connected, nothing was bound that needs undoing, so the method
        // returns early.
        if (mBluetoothLeService == null) {
            return;
        }
        unbindService(mServiceConnection);
        // The service is unbound and then also told to stop itself.
        mBluetoothLeService.stopSelf();
    }

    /**
     * requestPermission
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        // Only this screen's request code is handled. Each granted permission is passed on by
        // index, denied ones are ignored, and an empty result array (an interrupted request) does
        // nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ENABLE_BT) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }

    private void checkPermissions() {
        // Fine location is the only permission checked here; it is the one onPermissionGranted
        // reacts to before setting up Bluetooth.
        final String[] requestedPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> missingPermissions = new ArrayList<>();

        for (String value : requestedPermissions) {
            if (ContextCompat.checkSelfPermission(this, value) ==
                    PackageManager.PERMISSION_GRANTED) {
                // If the permission is already granted, setup continues at once; otherwise it
                // continues later from onRequestPermissionsResult.
                onPermissionGranted(value);
            } else {
                missingPermissions.add(value);
            }
        }

        if (!missingPermissions.isEmpty()) {
            String[] requestPermissions = missingPermissions.toArray(new String[0]);
            ActivityCompat.requestPermissions(this, requestPermissions, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Performs actions when the specified permission is granted.
     *
     * @param permission granted permission
     */
    private void onPermissionGranted(String permission) {
        // Only ACCESS_FINE_LOCATION leads to Bluetooth setup; any other permission string matches
        // no case and is ignored.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
        }
    }

    private void initBluetoothAdapter() {
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            // Without BLE the screen closes at once, and return keeps the adapter code from
            // running.
            finish();
            return;
        }

        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // Asks the user to enable Bluetooth if it is unavailable or off.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            // The service is not bound yet here; binding resumes in onActivityResult once the user
            // answers the enable prompt.
            return;
        } else {
            if (mBluetoothLeService == null) {
                // The null check avoids binding a second time when this runs again after a
                // permission grant.
                bindService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // If the user declines to turn Bluetooth on, only a toast appears and no service is
            // bound; any other result code binds the service if it is not bound yet.
            if (resultCode == Activity.RESULT_CANCELED) {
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
        // Removes the activity from the application list, releases the service, and cancels
        // pending OkHttp requests tagged with this activity.
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    /**
     * Builds a new dialog on each DEVICE_DISCONNECTED broadcast. Confirm leads to goScanning and
     * then closes the dialog, while cancel, the back key or a touch outside only close it.
     */
    public void showDisconnectDialog() {
        View mView = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = mView.findViewById(R.id.contentTv);
        TextView cancelTv = mView.findViewById(R.id.cancelTv);
        TextView confirmTv = mView.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        Dialog mDialog = new Dialog(self, R.style.MyAlertDialogStyle);
        mDialog.setTitle("");
        mDialog.setContentView(mView);
        mDialog.setCancelable(true); //设置用户可以取消
        mDialog.setCanceledOnTouchOutside(true); //设置点击外部用户可以取消

        confirmTv.setOnClickListener(v -> {
            goScanning();
            mDialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> mDialog.dismiss());
        mDialog.show();
    }

    private void goScanning() {
        // The saved address is overwritten before the other screens close, so a later lostRunnable
        // run reads the new value and not the old device.
        PrefUtil.putString(self, "chicAddress", "");
        // Exit runs on the application's activity list, and then HomeActivity is started from this
        // activity.
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
    }
}
