/*
 * Shows the preset names, values and switches that a connected scooter reports over Bluetooth LE,
 * and sends the user's switch changes and preset-button commands back to it. In onCreate the views
 * are bound, a PresetsCallBack is registered on qkprotocol, and the location-permission check
 * leads to initBluetoothAdapter and then bindService, whose ServiceConnection fills
 * mBluetoothLeService. While the screen is in the foreground, mGattUpdateReceiver routes GATT
 * broadcasts: incoming bytes go to qkprotocol.parseScooterRespond, which reports back through the
 * PresetsCallBack methods that update the views. mBluetoothLeService is null until binding
 * completes, so every write path checks it first. mConnectionState is shared with lostRunnable,
 * which uses it to decide whether to reconnect.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.constant.BleCst;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.protocol.PresetsCallBack;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class PresetsFunctionActivity extends AppCompatActivity {
    private static final String TAG = OtherSettingActivity.class.getSimpleName();
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.PresetSb_F)
    SwitchButton PresetSb_F;
    @BindView(R.id.PresetSb_G)
    SwitchButton PresetSb_G;
    @BindView(R.id.PresetSb_H)
    SwitchButton PresetSb_H;
    @BindView(R.id.layout_C)
    LinearLayout layout_C;
    @BindView(R.id.layout_D)
    LinearLayout layout_D;
    @BindView(R.id.layout_G)
    LinearLayout layout_G;
    @BindView(R.id.layout_E)
    LinearLayout layout_E;
    @BindView(R.id.Preset_A)
    TextView Preset_A;
    @BindView(R.id.Preset_G)
    TextView Preset_G;
    @BindView(R.id.Preset_C)
    TextView Preset_C;
    @BindView(R.id.Preset_D)
    TextView Preset_D;
    @BindView(R.id.Preset_E)
    TextView Preset_E;
    @BindView(R.id.Preset_F)
    TextView Preset_F;
    @BindView(R.id.Preset_H)
    TextView Preset_H;
    @BindView(R.id.Preset_B)
    TextView Preset_B;
    @BindView(R.id.layout_B)
    LinearLayout layout_B;
    @BindView(R.id.PresetBtn1)
    Button PresetBtn1;
    @BindView(R.id.PresetBtn2)
    Button PresetBtn2;
    @BindView(R.id.PresetBtn3)
    Button PresetBtn3;
    @BindView(R.id.PresetBtn4)
    Button PresetBtn4;
    @BindView(R.id.PreSettingLy1)
    LinearLayout PreSettingLy1;
    @BindView(R.id.PreSettingLy2)
    LinearLayout PresettingLy2;
    @BindView(R.id.PresetStartLy1)
    LinearLayout PresetStartLy1;
    @BindView(R.id.PresetStartLy2)
    LinearLayout PresetStartLy2;
    @BindView(R.id.PresetValue_B)
    TextView PresetValue_B;
    @BindView(R.id.PresetValue_C)
    TextView PresetValue_C;
    @BindView(R.id.PresetValue_D)
    TextView PresetValue_D;
    @BindView(R.id.PresetValue_E)
    TextView PresetValue_E;
    /**
     * Alias for this, used as the Context inside listeners and anonymous classes where this would
     * mean the inner object.
     */
    private Activity self = this;
    /**
     * The same request code is used for the permission request and for the enable-Bluetooth
     * intent; the two results arrive through different callbacks, so they are never confused.
     */
    private static final int REQUEST_ENABLE_BT = 0xC;
    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; callers must treat null
     * as not yet bound.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Assigned in onCreate before onResume uses it, so onResume depends on onCreate having run
     * first.
     */
    private Qkprotocol qkprotocol;
    /**
     * Defaults to 0, the value of BluetoothProfile.STATE_DISCONNECTED, so the screen starts out
     * counted as disconnected.
     */
    private int mConnectionState;
    /**
     * Created on the thread that constructs the activity, so lostRunnable runs there, on the same
     * thread as the receiver that posts it.
     */
    private Handler mHandler = new Handler();

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The cast works only when the bound service returns its LocalBinder, which means a
            // service in the same process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot initialize, the screen closes instead of staying open without
            // a usable connection.
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Drops the GATT link before the reference is cleared, so no later write reaches a
            // stale service object.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };
    /**
     * Actions are matched by exact string equality; any action not listed here is ignored.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********************已连接");
                // lostRunnable tests for STATE_DISCONNECTED.
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                // The service is initialized again on every connect event, and a failure is only
                // logged.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********************断开连接");
                // Recording the disconnected state before posting lostRunnable is what allows that
                // runnable to act.
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                if (null != mBluetoothLeService) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                // The reconnect is delayed by 500 ms; lostRunnable checks the state again, so a
                // reconnect that arrives in between cancels the attempt.
                mHandler.postDelayed(lostRunnable, 500);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "********************发现服务");
                if (mBluetoothLeService != null) {
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "unable to initialize Bluetooth");
                    }
                    // Notifications are turned on only after service discovery, because only then
                    // are the device's characteristics known to the service.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // The raw frame is logged in hex before it is parsed, so failed parses can be
                // matched against the bytes that were received.
                final byte[] byteArrayExtra = intent.getByteArrayExtra("BYTE_DATA");
                Log.e(TAG, HexUtil.bytesToHexString(byteArrayExtra));
                parseRecDate(byteArrayExtra);
            } else if ("DEVICE_DISCONNECTED".equals(action)) {
                // Unlike ACTION_GATT_DISCONNECTED, this case does not reconnect; it asks the user
                // whether to go back and scan.
                showDisconnectDialog();
            }
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if it is not running; the result arrives later in
     * onServiceConnected, so mBluetoothLeService is still null when this returns.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    private void unBindService() {
        // With no service reference there is nothing to release, so the method skips both
        // unbinding and stopping.
        if (mBluetoothLeService == null) {
            return;
        }
        unbindService(mServiceConnection);
        // After unbinding, the service is also told to stop itself, which ends the connection
        // together with this screen.
        mBluetoothLeService.stopSelf();
    }

    /**
     * The confirm button starts a new scan through goScanning; cancel only closes the dialog and
     * leaves the disconnected state as it is.
     */
    private void showDisconnectDialog() {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            goScanning();
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void goScanning() {
        // Clearing the saved address means lostRunnable and later screens no longer have this
        // device to reconnect to.
        PrefUtil.putString(self, "chicAddress", "");
        // The application's Exit is called before HomeActivity starts, so the home screen opens as
        // a fresh start.
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
    }

    private void parseRecDate(byte[] data) {
        // Nothing is returned here; qkprotocol delivers the parsed results through the callbacks
        // registered in onCreate and onResume.
        qkprotocol.parseScooterRespond(data);
    }

    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            // The reconnect is made only if the state is still disconnected and a service is
            // bound, with one attempt for each disconnect broadcast.
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && null != mBluetoothLeService) {
                String address = PrefUtil.getString(self, "chicAddress", "");
                mBluetoothLeService.connect(address);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presets_function);
        // Must come before initView, because initView attaches listeners to the fields bound here.
        ButterKnife.bind(this);
        // Registers the screen with the application-wide list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setTranslucentStatus checks the API level a second time and chooses between the
            // Lollipop and KitKat branches.
            setTranslucentStatus(true);
        }
        // Known ROM types get dark status-bar icons to suit the white bar; NA turns them off, and
        // any other value leaves the bar as it is.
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
        // The protocol object receives the empty main callback together with the presets callback
        // below, so parsed frames have somewhere to go.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        qkprotocol.setPresetsCallBack(new PresetsCallBack() {
            @Override
            public void presetName(String[] presetName) {
                // Only an array of exactly 12 names is applied; null or any other length changes
                // nothing at all.
                if (presetName != null && presetName.length == 12) {
                    // Slot 0 is always written and needs no visibility change; slots 1 to 11 show
                    // their row or button only when the name is not empty.
                    Preset_A.setText(presetName[0]);
                    // An empty name leaves the view as it was, and visibility is never turned off,
                    // so a slot shown earlier stays visible. For example, ["A", "", "x", ...]
                    // leaves layout_B untouched and shows layout_C with "x".
                    if (!"".equals(presetName[1])) {
                        layout_B.setVisibility(View.VISIBLE);
                        Preset_B.setText(presetName[1]);
                    }
                    if (!"".equals(presetName[2])) {
                        layout_C.setVisibility(View.VISIBLE);
                        Preset_C.setText(presetName[2]);
                    }
                    if (!"".equals(presetName[3])) {
                        layout_D.setVisibility(View.VISIBLE);
                        Preset_D.setText(presetName[3]);
                    }
                    if (!"".equals(presetName[4])) {
                        layout_E.setVisibility(View.VISIBLE);
                        Preset_E.setText(presetName[4]);
                    }
                    if (!"".equals(presetName[5])) {
                        // Slot 5 shows PresetStartLy1, the row that holds switch F, rather than a
                        // layout_F.
                        PresetStartLy1.setVisibility(View.VISIBLE);
                        Preset_F.setText(presetName[5]);
                    }

                    if (!"".equals(presetName[6])) {
                        layout_G.setVisibility(View.VISIBLE);
                        Preset_G.setText(presetName[6]);
                    }
                    if (!"".equals(presetName[7])) {
                        // Slot 7 shows PresetStartLy2, the row that holds switch H.
                        PresetStartLy2.setVisibility(View.VISIBLE);
                        Preset_H.setText(presetName[7]);
                    }
                    if (!"".equals(presetName[8])) {
                        // Slots 8 to 11 map in order to PresetBtn1 to PresetBtn4, the buttons that
                        // open the confirmation dialogs.
                        PresetBtn1.setVisibility(View.VISIBLE);
                        PresetBtn1.setText(presetName[8]);
                    }
                    if (!"".equals(presetName[9])) {
                        PresetBtn2.setVisibility(View.VISIBLE);
                        PresetBtn2.setText(presetName[9]);
                    }
                    if (!"".equals(presetName[10])) {
                        PresetBtn3.setVisibility(View.VISIBLE);
                        PresetBtn3.setText(presetName[10]);
                    }
                    if (!"".equals(presetName[11])) {
                        PresetBtn4.setVisibility(View.VISIBLE);
                        PresetBtn4.setText(presetName[11]);
                    }
                }
            }

            @Override
            public void presetShowB(String presetValueName) {
                // The value text is shown exactly as the protocol formatted it; this screen does
                // no conversion.
                PresetValue_B.setText(presetValueName);
            }

            @Override
            public void presetShowC(String presetValueName) {
                PresetValue_C.setText(presetValueName);
            }

            @Override
            public void presetShowD(String presetValueName) {
                PresetValue_D.setText(presetValueName);
            }

            @Override
            public void presetShowE(String presetValueName) {
                PresetValue_E.setText(presetValueName);
            }

            @Override
            public void presetIsSwitchF(Boolean isValueSwitch) {
                // Unboxing the Boolean means a null argument throws NullPointerException here.
                if (isValueSwitch) {
                    // Uses the no-event setter, so a state reported by the device is not written
                    // straight back to it.
                    PresetSb_F.setCheckedNoEvent(true);
                } else {
                    PresetSb_F.setCheckedNoEvent(false);
                }
            }

            @Override
            public void presetIsSwitchG(Boolean isValueSwitch) {
                if (isValueSwitch) {
                    PresetSb_G.setCheckedNoEvent(true);
                } else {
                    PresetSb_G.setCheckedNoEvent(false);
                }
            }

            @Override
            public void PresetIsSwitchH(Boolean isValueSwitch) {
                if (isValueSwitch) {
                    PresetSb_H.setCheckedNoEvent(true);
                } else {
                    PresetSb_H.setCheckedNoEvent(false);
                }
            }
        });
        checkPermissions();
    }

    private void initView() {
        // These listeners fire only on user toggles, because device-driven updates go through
        // setCheckedNoEvent. Checked sends 0x01 and unchecked sends 0x00. Nothing is written
        // while mBluetoothLeService is not bound.
        PresetSb_F.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mBluetoothLeService == null) {
                return;
            }
            if (isChecked) {
                // Writes the frame that qkprotocol builds for switch F with state 0x01; the G and
                // H listeners below follow the same pattern with their own builders.
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchF(0x01));
            } else {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchF(0x00));
            }
        });
        PresetSb_G.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mBluetoothLeService == null) {
                return;
            }
            if (isChecked) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchG(0x01));
            } else {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchG(0x00));
            }
        });
        PresetSb_H.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mBluetoothLeService == null) {
                return;
            }
            if (isChecked) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchH(0x01));
            } else {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetsSwitchH(0x00));
            }
        });
    }

    /**
     * 获取定位权限
     */
    private void checkPermissions() {
        // Only fine location is requested, because BLE scanning on these API levels needs it.
        String[] PermissionArrays = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION
        };
        List<String> applyList = new ArrayList<>();
        for (String permission : PermissionArrays) {
            // A permission that is already granted goes straight on to Bluetooth setup; only the
            // missing ones are requested.
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                applyList.add(permission);
            }
        }
        // When everything is already granted, no request is made and initialization has already
        // run in the loop.
        if (!applyList.isEmpty()) {
            ActivityCompat.requestPermissions(this, applyList.toArray(new String[0]), REQUEST_ENABLE_BT);
        }
    }

    /**
     * 获取权限后初始化蓝牙
     */
    private void onPermissionGranted(String permission) {
        // Only the location permission leads anywhere; any other permission string is ignored.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
            default:
                break;
        }
    }

    /**
     * 请求打开蓝牙
     */
    private void initBluetoothAdapter() {
        // Without BLE hardware the screen shows a tip and closes, and nothing further runs.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // A null adapter is handled like a disabled one and leads to the enable request.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {  // 未打开蓝牙
            // Ensures Bluetooth is enabled on the device.  If Bluetooth is not currently enabled,
            // fire an intent to display a dialog asking the user to grant permission to enable it.
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The outcome arrives in onActivityResult with the same request code, which binds the
            // service on success.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // Binds only when no service reference is held, so a bound service is not bound again.
            if (null == mBluetoothLeService) bindService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are matched to permissions by index; a denied permission is skipped, so
        // Bluetooth setup never runs and the screen stays unbound.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (grantResults.length > 0)
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        onPermissionGranted(permissions[i]);
                    }
                }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // On cancel only a tip is shown, so the screen stays without a service; any other
            // result code binds.
            if (resultCode == Activity.RESULT_CANCELED) {
                // User chose not to enable Bluetooth.
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                if (null == mBluetoothLeService) bindService();
            }
        }
    }

    /**
     * From Lollipop on, the layout extends under the status bar while the bar itself is drawn
     * white; on KitKat only the translucent flag is set; below KitKat nothing changes.
     */
    private void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window win = getWindow();
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            win.setFlags(bits, bits);
        }
    }

    /**
     * Every method is empty, so general scooter responses are received and dropped while this
     * screen is the callback target.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterRate(double rate) {

        }

        @Override
        public void scooterMileage(double totalMileage, double currentMileage, int residueMileage) {

        }

        @Override
        public void lightMode(int lightMode) {

        }

        @Override
        public void scooterModel(int scooterModel, String scooterModelName, String firmwareVersion) {

        }

        @Override
        public void scooterRateLimiting(int maxRate) {

        }

        @Override
        public void calibration(Boolean isSuccess) {

        }

        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature, String electricCurrent, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void sensitivity(int pitchSensitivity, int steeringSensitivity) {

        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String electric_current, String battery_type, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void load(int minLoad, int maxLoad) {

        }

        @Override
        public void loadValue(int value) {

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
        public void customColorEnabled(boolean enabled) {

        }

        @Override
        public void isLightEffectStart(Boolean isLightEffectStart) {

        }

        @Override
        public void fourthColor(int g, int r, int b) {

        }

        @Override
        public void isSlidingStart(Boolean isSlidingStart) {

        }

        @Override
        public void scooterElectricity(int electricity) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {

        }

        @Override
        public void isBatteryCharging(Boolean isBatteryCharging) {

        }

        @Override
        public void workMode(int workMode) {

        }

        @Override
        public void errorMsg(String msg) {

        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Points the shared protocol back at this screen's callback each time the screen returns
        // to the foreground, since another screen may have replaced it.
        qkprotocol.setmCallback(qkScooterCallback);
        // The receiver is active only between onResume and onPause, so broadcasts sent while
        // paused, disconnects included, are missed and trigger no reconnect.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Balances the registration in onResume; an unmatched unregister would throw.
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Unbinds and stops the service, so the Bluetooth link does not outlive this screen.
        unBindService();
        // Cancels any HTTP requests tagged with this activity so they cannot report back to a
        // destroyed screen.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * ButterKnife sends clicks on these five views here; the back image closes the screen and each
     * preset button opens its own confirmation dialog.
     */
    @OnClick({R.id.backImg, R.id.PresetBtn1, R.id.PresetBtn2, R.id.PresetBtn3, R.id.PresetBtn4})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.PresetBtn1:
                showPresetBtn1Dialog();
                break;
            case R.id.PresetBtn2:
                showPresetBtn2Dialog();
                break;
            case R.id.PresetBtn3:
                showPresetBtn3Dialog();
                break;
            case R.id.PresetBtn4:
                showPresetBtn4Dialog();
                break;
        }
    }

    /**
     * Confirm sends PresetBtnSwitchFunction with button number 0x01 and value 0x01; the three
     * dialogs below differ only in that number (2, 3, 4) and in the prompt text.
     */
    private void showPresetBtn1Dialog() {
        View view = LayoutInflater.from(PresetsFunctionActivity.this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_remote_closed_vehicle));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        Dialog dialog = new Dialog(PresetsFunctionActivity.this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            // With no bound service the command is silently dropped, but the dialog still closes.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(0x01,0x01));
            }
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void showPresetBtn2Dialog() {
        View view = LayoutInflater.from(PresetsFunctionActivity.this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText("确定执行此功能吗");
        cancelTv.setText(getResources().getString(R.string.cancel));
        confirmTv.setText(getResources().getString(R.string.confirm));
        contentTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        Dialog dialog = new Dialog(PresetsFunctionActivity.this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                // Button number 0x02; the second argument is 0x01 in every dialog.
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(0x02,0x01));
            }
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void showPresetBtn3Dialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        contentTv.setText("确定要执行此功能吗");
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                // Button number 0x03, written only when the service is bound.
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(0x03,0x01));
            }
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void showPresetBtn4Dialog() {
        View view = LayoutInflater.from(PresetsFunctionActivity.this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        contentTv.setText("确认执行此功能吗");
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
        Dialog dialog = new Dialog(PresetsFunctionActivity.this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                // Button number 0x04, the last of the four preset buttons.
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.PresetBtnSwitchFunction(0x04,0x01));
            }
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }
}
