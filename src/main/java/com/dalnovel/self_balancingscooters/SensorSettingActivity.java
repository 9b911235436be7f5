/*
 * Shows and edits the sensor settings of a Bluetooth LE device: pitch and steering sensitivity,
 * minimum and maximum load, and load sensor calibration. onCreate checks the location permission,
 * makes sure Bluetooth is on and binds BluetoothLeService. Seek bar moves and switch changes
 * become command bytes from the shared Qkprotocol, which are written through the service. GATT
 * broadcasts track connection state and hand incoming bytes to Qkprotocol, which reports parsed
 * values through qkScooterCallback to update the bars, the load reading and which rows are
 * visible. Calibration shows a loading dialog with a timeout that a success report cancels.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 传感器设置页面
 */


public class SensorSettingActivity extends AppCompatActivity {

    private static final String TAG = SensorSettingActivity.class.getSimpleName();

    /**
     * Created while the activity is constructed on the main thread, so every runnable posted here
     * (reconnect, calibration timeout, redraw) runs on the UI thread and can touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Alias of this activity, used as the Context inside anonymous classes and lambdas where a
     * bare this would mean the inner object.
     */
    private Activity self = this;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.pitchSensitivityRsb)
    RangeSeekBar pitchSensitivityRsb;
    @BindView(R.id.steeringSensitivityRsb)
    RangeSeekBar steeringSensitivityRsb;
    @BindView(R.id.minimumLoadRsb)
    RangeSeekBar minimumLoadRsb;
    @BindView(R.id.maximumLoadRsb)
    RangeSeekBar maximumLoadRsb;
    @BindView(R.id.pitchSensitivitySb)
    SwitchButton pitchSensitivitySb;
    @BindView(R.id.steeringSensitivitySb)
    SwitchButton steeringSensitivitySb;
    @BindView(R.id.loadSb)
    SwitchButton loadSb;
    @BindView(R.id.tvValueLoad)
    TextView mValueLoad;
    @BindView(R.id.loadSensorCalibrationTv)
    TextView loadSensorCalibrationTv;
    @BindView(R.id.vehicleSensorCalibrationTv)
    TextView vehicleSensorCalibrationTv;
    @BindView(R.id.pitchSensitivityLy)
    LinearLayout pitchSensitivityLy;
    @BindView(R.id.steeringSensitivityLy)
    LinearLayout steeringSensitivityLy;
    @BindView(R.id.loadLy)
    LinearLayout loadLy;
    @BindView(R.id.loadPaiLy)
    LinearLayout loadPaiLy;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; every write below
     * checks it, so commands made before binding finishes are silently dropped.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Set only by the GATT receiver. Before any broadcast it holds 0, the same value as
     * BluetoothProfile.STATE_DISCONNECTED.
     */
    private int mConnectionState;
    /**
     * Serves both as the permission request code and as the enable-Bluetooth activity request
     * code; the two callbacks tell them apart because they arrive through different methods.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    /**
     * Assigned in onCreate before the receiver is first registered in onResume, so parseRecDate
     * never sees it null.
     */
    private Qkprotocol qkprotocol;


    /**
     * Binding with BIND_AUTO_CREATE creates the service if needed; the service object arrives
     * later and asynchronously in mServiceConnection.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Does nothing when the service was never bound or has already disconnected.
     */
    private void unBindService() {
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();//自己调用的话Service的生命周期onDestroy()就不调用了
        }
    }

    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // Needs the service to return BluetoothLeService.LocalBinder, meaning it runs in this
            // process; otherwise the cast throws.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot set up Bluetooth, the screen closes, since no command could be
            // sent.
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Tells the service to drop its GATT link before the reference is cleared.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };


    //处理连接、断开、接收数据等广播
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action strings compared below have to match the ones that BleCst.getIntentFilter
            // registers in onResume, or the broadcasts never reach this receiver.
            final String action = intent.getAction();

            if ("ACTION_GATT_CONNECTED".equals(action)) {//连接
                Log.e(TAG, "*********************已连接");
                mConnectionState = BluetoothProfile.STATE_CONNECTED;

                // Initialization is repeated on connect; a failure is only logged and does not
                // change the state just recorded.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {//断开连接
                Log.e(TAG, "*********************断开连接");
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

                if (mBluetoothLeService != null) {
                    // Closes the old GATT link right away, so the delayed reconnect in
                    // lostRunnable starts over.
                    mBluetoothLeService.close();
                }

                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                // Reconnects after 500 ms, but only if no connect broadcast has set the state back
                // in the meantime.
                mHandler.postDelayed(lostRunnable, 500);

            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {//开启服务发现
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null) {
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                    }

                    // Enables the notifications that produce the ACTION_DATA_AVAILABLE broadcasts,
                    // so the screen gets no device data until services have been discovered.
                    mBluetoothLeService.enableTXNotification();//启动RX和TX之间的upeate通知，即启动数据读取之间连接
                }

            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {//接收到数据
                // The raw bytes are logged as hex and then parsed; what they mean is up to
                // Qkprotocol, which answers through qkScooterCallback.
                final byte[] data_byte = intent.getByteArrayExtra("BYTE_DATA");

                Log.e(TAG, HexUtil.bytesToHexString(data_byte));
                parseRecDate(data_byte);

            } else if ("DEVICE_DISCONNECTED".equals(action)) {//设备断开连接
                // Unlike ACTION_GATT_DISCONNECTED, this action does not reconnect by itself; the
                // user chooses in a dialog.
                showDisconnectDialog();
            }
        }
    };

    /**
     * Uses the address saved under "chicAddress". goScanning clears that key to an empty string
     * before leaving the screen.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothLeService != null) {//断开连接，且mBluetoothLeService不为空
                mBluetoothLeService.connect(PrefUtil.getString(self, "chicAddress", ""));
            }
        }
    };

    /**
     * Parsing happens synchronously on the receiver's thread, so the callback methods below run on
     * the main thread and can touch views directly.
     */
    public void parseRecDate(byte[] data_byte) {
        qkprotocol.parseScooterRespond(data_byte);

    }

    /**
     * Gets parsed device responses from Qkprotocol. Only sensitivity, load, model, calibration,
     * load value and error reports change this screen; the empty methods make it ignore colours,
     * modes, battery, speed, mileage and device info.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {

        @Override
        public void firstColor(int g, int r, int b) {


        }

        @Override
        public void customColorEnabled(boolean customEnabled) {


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
        public void workMode(int workMode) {


        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {


        }

        @Override
        public void isLightEffectStart(Boolean isStart) {


        }

        @Override
        public void isSpeedLimitingStart(Boolean isStart) {


        }

        @Override
        public void isSlidingStart(Boolean isStart) {


        }

        @Override
        public void scooterElectricity(int scooterElectricity) {

        }

        @Override
        public void scooterRate(double scooterRate) {

        }

        @Override
        public void scooterRateLimiting(int scooterRateLimiting) {

        }

        @Override
        public void scooterMileage(double totalMileage, double currentMileage, int residueMileage) {

        }

        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature, String electricCurrent, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String electricCurrent, String batteryType, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void sensitivity(int gradient, int steering) {
            // A reported value outside the bar's current min..max is dropped and the bar keeps its
            // position; if the bar spans 0 to 100, a reported 150 changes nothing.
            if (gradient >= pitchSensitivityRsb.getMin() && gradient <= pitchSensitivityRsb.getMax()) {
                pitchSensitivityRsb.setValue((float) gradient);
            }
            if (steering >= steeringSensitivityRsb.getMin() && steering <= steeringSensitivityRsb.getMax()) {
                steeringSensitivityRsb.setValue((float) steering);
            }
        }

        @Override
        public void load(int min, int max) {
            // Each bound is checked against its own bar, so a valid minimum can still be shown
            // when the reported maximum is out of range.
            if (min >= minimumLoadRsb.getMin() && min <= minimumLoadRsb.getMax()) {
                minimumLoadRsb.setValue((float) min);
            }
            if (max >= maximumLoadRsb.getMin() && max <= maximumLoadRsb.getMax()) {
                maximumLoadRsb.setValue((float) max);
            }
        }

        @Override
        public void scooterModel(int scooterModel, String scooterModelName, String firmwareVersion) {
            // Models 1 and 2 hide the load section and model 3 shows it; any other model number
            // leaves its visibility as it was.
            switch (scooterModel) {
                case 1:
                    loadPaiLy.setVisibility(View.GONE);
                    break;
                case 2:
                    loadPaiLy.setVisibility(View.GONE);
                    break;
                case 3:
                    loadPaiLy.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void calibration(Boolean isSuccess) {
            // Only success is handled: it closes the loading dialog and cancels the pending
            // timeout. A false report does nothing here, so the timeout later shows the failure
            // message.
            if (isSuccess) {
                DialogUtil.dismissLoadingDialog();
                mHandler.removeCallbacks(timeRunnable);
                ToastView.ShowText(self, getResources().getString(R.string.calibration_success));
            }
        }

        @Override
        public void lightMode(int lightMode) {

        }

        @Override
        public void loadValue(int loadValue) {
            // Shows the whole-number reading with a unit suffix, e.g. 65 becomes "65kg".
            mValueLoad.setText(loadValue + "kg");
        }

        @Override
        public void errorMsg(String errorMsg) {
            DialogUtil.showAlarmDialog(self, errorMsg);
        }

    };

    /**
     * Calibration timeout, posted by both calibration actions and removed on success or in
     * onDestroy; when it fires it closes the loading dialog and reports failure.
     */
    Runnable timeRunnable = () -> {
        DialogUtil.dismissLoadingDialog();
        ToastView.ShowText(self, getResources().getString(R.string.calibration_failure));
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_setting);

        // ButterKnife fills the @BindView fields and wires onViewClicked; this has to come before
        // initView, which uses those views.
        ButterKnife.bind(this);

        // Paired with RemoveActivity in onDestroy.
        SystemApplication.getInstance().AddActivity(self);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//屏幕常亮

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // MIUI, FLYME and ANDROID_M all enable the light status bar style to suit the white bar
        // set in setTranslucentStatus; NA disables it, and any other value leaves it unchanged.
        int romType = RomUtil.getLightStatausBarAvailableRomType();
        switch (romType) {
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

        // Passing the callback here means parsed responses reach this screen from its first
        // broadcast; onResume attaches the callback again each time the screen comes back.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);

        // Bluetooth setup waits for the location permission: checkPermissions, then
        // onPermissionGranted, then initBluetoothAdapter, then bindService.
        checkPermissions();
    }


    private void initView() {
        // Each switch state is saved in preferences, defaults to off, and decides whether its row
        // of controls is shown.
        Boolean pitchSensitivityDefault = PrefUtil.getBoolean(self, "pitchSensitivityDefault", false);
        Boolean steeringSensitivityDefault = PrefUtil.getBoolean(self, "steeringSensitivityDefault", false);
        Boolean loadDefault = PrefUtil.getBoolean(self, "loadDefault", false);

        if (pitchSensitivityDefault) {
            // setCheckedNoEvent restores the switch without calling its change listener, so
            // restoring saved state sends no command to the device.
            pitchSensitivitySb.setCheckedNoEvent(true);
            pitchSensitivityLy.setVisibility(View.VISIBLE);
        } else {
            pitchSensitivitySb.setCheckedNoEvent(false);
            pitchSensitivityLy.setVisibility(View.GONE);
        }
        if (steeringSensitivityDefault) {
            steeringSensitivitySb.setCheckedNoEvent(true);
            steeringSensitivityLy.setVisibility(View.VISIBLE);
        } else {
            steeringSensitivitySb.setCheckedNoEvent(false);
            steeringSensitivityLy.setVisibility(View.GONE);
        }
        if (loadDefault) {
            loadSb.setCheckedNoEvent(true);
            loadLy.setVisibility(View.VISIBLE);
        } else {
            loadSb.setCheckedNoEvent(false);
            loadLy.setVisibility(View.GONE);
        }

        pitchSensitivitySb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning a switch on only shows the bar and writes nothing; a command goes out
                // only when the bar is moved.
                if (isChecked) {
                    PrefUtil.putBoolean(self, "pitchSensitivityDefault", true);
                    pitchSensitivityLy.setVisibility(View.VISIBLE);
                } else {
                    PrefUtil.putBoolean(self, "pitchSensitivityDefault", false);
                    pitchSensitivityLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        // Turning the switch off writes the fixed value 187 as the pitch setting
                        // along with hiding the bar. It is skipped if the service is not bound,
                        // though the preference is still saved.
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.pitchSensitivitySetting(187));
                    }
                }
            }
        });
        steeringSensitivitySb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefUtil.putBoolean(self, "steeringSensitivityDefault", true);
                    steeringSensitivityLy.setVisibility(View.VISIBLE);
                } else {
                    PrefUtil.putBoolean(self, "steeringSensitivityDefault", false);
                    steeringSensitivityLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        // Same off-path as pitch: writes the fixed value 187 as the steering
                        // setting.
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.steeringSensitivitySetting(187));
                    }
                }
            }
        });
        loadSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PrefUtil.putBoolean(self, "loadDefault", true);
                    loadLy.setVisibility(View.VISIBLE);
                } else {
                    PrefUtil.putBoolean(self, "loadDefault", false);
                    loadLy.setVisibility(View.GONE);
                    if (mBluetoothLeService != null) {
                        // Both load bounds are written with the same fixed value, minimum first
                        // and then maximum, as two separate writes.
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.minLoadSetting(187));
                        mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxLoadSetting(187));
                    }
                }
            }
        });

        // MySeekBarRangListener hands over a whole-number value; each change writes one command
        // built from it with no throttling.
        pitchSensitivityRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int value) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.pitchSensitivitySetting(value));
                }
            }
        });

        steeringSensitivityRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int value) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.steeringSensitivitySetting(value));
                }
            }
        });

        minimumLoadRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int value) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.minLoadSetting(value));
                }
            }
        });

        maximumLoadRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
            @Override
            public void onRangChange(int value) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.writeRXCharacteristic(qkprotocol.maxLoadSetting(value));
                }
            }
        });
    }

    /**
     * Shown for the DEVICE_DISCONNECTED broadcast. Confirm leaves for the scan flow through
     * goScanning; cancel or an outside touch just closes the dialog and stays on this screen.
     */
    public void showDisconnectDialog() {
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
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(v -> {
            goScanning();
            dialog.dismiss();
        });

        cancelTv.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void goScanning() {
        //清空上一次连接设备
        PrefUtil.putString(self, "chicAddress", "");

        // Calls the application object's Exit, which pairs with the AddActivity registration, and
        // then opens HomeActivity.
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
    }

    /**
     * Vehicle calibration: it writes the command with value 1 and waits up to 10 seconds for a
     * success report before timeoutRunnable reports failure.
     */
    public void showVehicleCalibrationDialog() {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        final TextView contentTv = dialog_view.findViewById(R.id.contentTv);
        final TextView cancelTv = dialog_view.findViewById(R.id.cancelTv);
        final TextView confirmTv = dialog_view.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.confirm_to_calibration_vehicle_sensor));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(SensorSettingActivity.this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");

        dialog.setContentView(dialog_view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(v -> {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.vehicleCalibration(1));
            }
            // The loading dialog and timeout are started even when the service is not bound, so in
            // that case the flow always ends in the failure message after 10 seconds.
            DialogUtil.showLoadingDialog(self, getResources().getString(R.string.calibrating));
            mHandler.postDelayed(timeRunnable, 10000);
            dialog.dismiss();
        });

        cancelTv.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }


    /**
     * 透明状态栏
     */
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the content is laid out behind the status bar and the bar is
        // painted white; KitKat only gets a translucent bar. The on argument is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 设置状态栏颜色
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only entries that were granted are acted on; a denied location permission leads to
        // nothing, so the service is never bound.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        // Relies on permissions and grantResults having the same length and order,
                        // as the platform supplies them.
                        onPermissionGranted(permissions[i]);
                    }
                }
            }
        }
    }

    /**
     * Permissions already held are handled at once; only the missing ones are asked for, in a
     * single request that answers through onRequestPermissionsResult.
     */
    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this, perm) !=
                    PackageManager.PERMISSION_GRANTED) {
                needRequestPermissionList.add(perm);
            } else {
                onPermissionGranted(perm);
            }
        }
        if (!needRequestPermissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, needRequestPermissionList.toArray(new String[]{}), REQUEST_ENABLE_BT);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION leads to Bluetooth setup; any other permission string is ignored.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
            default:
                break;
        }
    }

    private void initBluetoothAdapter() {
        // Without BLE the screen closes, since every feature here needs it.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//判断是否支持BLE
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        //判断是否支持蓝牙和蓝牙是否打开
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // The null check avoids binding twice when setup runs again, e.g. after the enable
            // request returns.
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // A cancelled enable request only shows a message; the service is not bound and the
            // controls write nothing until the screen is opened again.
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
    protected void onResume() {
        super.onResume();


        // Points the shared protocol's callback back at this screen each time it comes to the
        // front.
        qkprotocol.setmCallback(qkScooterCallback);

        // The receiver is only active while the screen is in the foreground; broadcasts sent while
        // paused, including disconnects and data, are not seen here.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();

        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws.
        unregisterReceiver(mGattUpdateReceiver);
        Log.e(TAG, "====onPause====");
    }

    @OnClick({R.id.backImg, R.id.vehicleSensorCalibrationTv, R.id.loadSensorCalibrationTv})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.vehicleSensorCalibrationTv:
                // Opens a separate screen; the in-place vehicle dialog is not used from here.
                startActivity(new Intent(self, CalibrationActivity.class));
                break;
            case R.id.loadSensorCalibrationTv:
                showLoadDialog();
                break;
        }
    }

    //Load Sensor Calibration Action
    public void showLoadDialog() {
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.dialog_input_load, null);
        final EditText inputEt = dialog_view.findViewById(R.id.inputEt);
        final TextView contentTv = dialog_view.findViewById(R.id.contentTv);
        final TextView cancelTv = dialog_view.findViewById(R.id.cancelTv);
        final TextView confirmTv = dialog_view.findViewById(R.id.confirmTv);
        final TextView noticeTv = dialog_view.findViewById(R.id.noticeTv);

        contentTv.setText(getResources().getString(R.string.load_sensor_calibration));
        confirmTv.setText(getResources().getString(R.string.go_calibration));
        cancelTv.setText(getResources().getString(R.string.no_thanks));
        noticeTv.setText(getResources().getString(R.string.load_calibration_notice));

        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");

        dialog.setContentView(dialog_view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(v -> {
            // Checks run in order: empty input, then not a whole number, then out of range. Only
            // 20 to 120 inclusive passes, so "20" and "120" are accepted, while "130" and "12.5"
            // both get the range message.
            if ("".equals(inputEt.getText().toString().trim())) {
                ToastView.ShowText(self, getResources().getString(R.string.please_input_load_calibration_value));
                return;
            }

            int load;
            try {
                load = Integer.parseInt(inputEt.getText().toString().trim());
            } catch (NumberFormatException e) {
                // Not a whole number (a decimal, say): refused as out of range.
                ToastView.ShowText(self, getResources().getString(R.string.calibration_value_range));
                return;
            }
            if (load > 120 || load < 20) {
                ToastView.ShowText(self, getResources().getString(R.string.calibration_value_range));
                return;
            }

            Log.e(TAG, "开始校准：*******************");

            if (mBluetoothLeService != null) {
                // The accepted value goes straight into the load calibration command; if the
                // service is unbound, the loading dialog still appears and ends in the failure
                // message.
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.loadCalibration(load));
            }

            DialogUtil.showLoadingDialog(self, getResources().getString(R.string.calibrating));
            // Load calibration gives the device only 2 seconds to report success, compared with 10
            // seconds for vehicle calibration.
            mHandler.postDelayed(timeRunnable, 2000);
            dialog.dismiss();
        });

        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
            // Invalidates the load rows 100 ms after closing the dialog, so they are redrawn after
            // it has left the screen.
            mHandler.postDelayed(() -> {
                loadLy.invalidate();
                loadPaiLy.invalidate();
            }, 100);
        });

        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        SystemApplication.getInstance().RemoveActivity(self);

        // Removes a pending calibration timeout so it cannot show a dialog change or toast for a
        // destroyed activity.
        mHandler.removeCallbacks(timeRunnable);

        // Unbinding also stops the service through unBindService, but only if it is still
        // connected.
        unBindService();

        // Cancels any OkHttp requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
