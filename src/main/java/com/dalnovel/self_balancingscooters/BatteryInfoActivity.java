/*
 * Shows battery readings from a scooter over Bluetooth LE. onCreate gets qkprotocol through
 * Qkprotocol.getInstance with qkScooterCallback and checks the fine-location permission; once it
 * is granted, initBluetoothAdapter asks for Bluetooth to be turned on if needed and then binds
 * BluetoothLeService. While the activity is resumed, mGattUpdateReceiver handles GATT broadcasts:
 * incoming bytes go through parseRecDate to qkprotocol, whose callback fills the capacity, current
 * and temperature views. A disconnect schedules lostRunnable to reconnect to the address saved
 * under "chicAddress". mBluetoothLeService stays null until the service connects, and later uses
 * check it first.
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
import android.widget.ImageView;
import android.widget.TextView;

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
import com.dalnovel.self_balancingscooters.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class BatteryInfoActivity extends AppCompatActivity {

    private static final String TAG = BatteryInfoActivity.class.getSimpleName();
    /**
     * Serves both as the permission request code and as the request code for the enable-Bluetooth
     * intent; onRequestPermissionsResult and onActivityResult each check it in their own callback,
     * so the two uses don't collide.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.residualCapacityTv)
    TextView residualCapacityTv;
    @BindView(R.id.totalCapacityTv)
    TextView totalCapacityTv;
    @BindView(R.id.electricCurrentTv)
    TextView electricCurrentTv;
    @BindView(R.id.batteryTemperatureTv)
    TextView batteryTemperatureTv;

    private Activity self = this;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected.
     */
    private BluetoothLeService mBluetoothLeService;
    private Qkprotocol qkprotocol;
    /**
     * Created during field initialisation on the main thread, so lostRunnable runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Set to STATE_CONNECTED on ACTION_GATT_CONNECTED and STATE_DISCONNECTED on
     * ACTION_GATT_DISCONNECTED. lostRunnable only reconnects while it is STATE_DISCONNECTED.
     */
    private int mConnectionState;

    protected void setTranslucentStatus(boolean on) {

        //获取到当前窗口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //设置透明状态栏,这样才能让 ContentView 向上
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //内容布局延伸到状态栏下方
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * BIND_AUTO_CREATE creates the service if it isn't running. mBluetoothLeService is only set
     * later in onServiceConnected, so callers check it for null before binding.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Acts only once the service has connected: it unbinds, then also calls stopSelf on the
     * service.
     */
    private void unBindService() {
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The LocalBinder hands over the in-process service object; if initialize returns
            // false, the activity finishes.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Disconnects before dropping the reference, so code that runs later sees null and
            // skips the service.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    /**
     * Hands raw notification bytes to qkprotocol; parsed values come back through
     * qkScooterCallback.
     */
    public void parseRecDate(byte[] data) {
        qkprotocol.parseScooterRespond(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_info);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI: {
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            }
            case RomUtil.FLYME: {
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            }
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }

        // Must be set before onResume calls setmCallback on it, and before any
        // ACTION_DATA_AVAILABLE broadcast reaches parseRecDate.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);

        // Starts the chain: permission, then adapter check, then service bind.
        checkPermissions();
    }

    // 资料页面回调
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature, String current, String hardwareVersion, String softwareVersion) {
            // Only the battery temperature and the current are shown here, the current with an
            // "A" unit.
            batteryTemperatureTv.setText(batteryTemperature + " ℃");
            electricCurrentTv.setText(current + " A");
        }

        // This screen uses only deviceInfo, scooterElectricity and errorMsg; the other callbacks
        // have empty bodies.
        @Override
        public void deviceInfo_v2(String capacity, String voltage, String electric_current, String battery_type, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void scooterModel(int model, String modelName, String firmwareVersion) {

        }

        @Override
        public void scooterElectricity(int electricity) {
            // Total capacity is a fixed 4.4 AH, and electricity is read as a percentage of it. For
            // example, electricity 75 gives 75 / 100.0 * 4.4 = 3.3, shown as "3.3 AH".
            totalCapacityTv.setText("4.4 AH");
            residualCapacityTv.setText(String.format("%.1f", electricity / 100.0 * 4.4) + " AH");
        }

        @Override
        public void scooterRate(double speed) {

        }

        @Override
        public void secondColor(int g, int r, int b) {

        }

        @Override
        public void firstColor(int g, int r, int b) {

        }

        @Override
        public void thirdColor(int g, int r, int b) {

        }

        @Override
        public void fourthColor(int g, int r, int b) {

        }

        @Override
        public void workMode(int model) {

        }

        @Override
        public void lightMode(int model) {

        }

        @Override
        public void isBatteryCharging(Boolean isBatteryCharging) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {

        }

        @Override
        public void scooterRateLimiting(int bSpeedValue) {

        }

        @Override
        public void isLightEffectStart(Boolean isLightEffectStart) {

        }

        @Override
        public void isSlidingStart(Boolean isSlidingStart) {

        }

        @Override
        public void errorMsg(String error) {
            // Errors from the protocol are shown in an alarm dialog over this activity.
            DialogUtil.showAlarmDialog(self, error);
        }

        @Override
        public void load(int min, int max) {
        }

        @Override
        public void loadValue(int load) {

        }

        @Override
        public void sensitivity(int pitch, int steering) {
        }

        @Override
        public void calibration(Boolean isEnabled) {

        }

        @Override
        public void scooterMileage(double allMileage, double subMileage, int mStatus) {

        }

        @Override
        public void customColorEnabled(boolean enable) {

        }
    };

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Results for other request codes, or an empty result array, are ignored. Each granted
        // entry is passed on separately, and a denial does nothing, so Bluetooth setup doesn't
        // start.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is listed. A permission already granted proceeds at once; the
     * others are requested in one batch and continue in onRequestPermissionsResult.
     */
    private void checkPermissions() {
        String permissions[] = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
        };
        List<String> needRequest = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            boolean granted = ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            if (granted) {
                onPermissionGranted(permission);
            } else {
                needRequest.add(permission);
            }
        }
        if (!needRequest.isEmpty()) {
            ActivityCompat.requestPermissions(this, needRequest.toArray(new String[0]), REQUEST_ENABLE_BT);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION starts Bluetooth setup; any other permission string falls through
     * with no action.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
        }
    }

    private void initBluetoothAdapter() {
        // 检查设备是否支持低功耗蓝牙
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // Without BLE support the activity shows a toast and finishes; the return keeps the
            // adapter code below from running.
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // Asks the user to enable Bluetooth if it is unavailable or turned off.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // Skips binding when the service is already connected.
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // A cancelled request only shows a toast and the service stays unbound;
            // checkPermissions runs only in onCreate, so nothing here tries again.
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
        // Re-installs this screen's callback on each resume, so responses parsed by qkprotocol
        // update these views.
        qkprotocol.setmCallback(qkScooterCallback);
        // Registered here and unregistered in onPause, so the receiver only runs while the
        // activity is in the foreground; broadcasts sent while it is paused are missed.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Besides undoing the registration and cancelling tagged OkHttp calls, this unbinds and
        // stops the Bluetooth service.
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            // Actions are compared as plain strings, so each one must be in BleCst.getIntentFilter
            // to arrive. On connect, only the state is recorded and initialize is run again.
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }

            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********************断开连接");
                // The state is recorded before the retry is posted, so lostRunnable can check it
                // 500 ms later; a CONNECTED broadcast in between turns the retry into a no-op.
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                // 重新连接蓝牙
                mHandler.postDelayed(lostRunnable, 500);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null) {
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                    }
                    // Notifications are enabled only after service discovery, once the GATT
                    // characteristics are available.
                    mBluetoothLeService.enableTXNotification();
                }
            }
            // The bytes arrive in the BYTE_DATA extra; they are logged as hex and then parsed.
            if ("ACTION_DATA_AVAILABLE".equals(action)) {
                final byte[] rxValue = intent.getByteArrayExtra("BYTE_DATA");
                String sResults = HexUtil.bytesToHexString(rxValue);
                Log.e(TAG, sResults);
                parseRecDate(rxValue);
            }
            // Instead of reconnecting, asks the user whether to go back and scan.
            if ("DEVICE_DISCONNECTED".equals(action)) {
                showDisconnectDialog();
            }
        }
    };

    Runnable lostRunnable = new Runnable() {
        public void run() {
            // Retries only while still disconnected and bound; the address comes from the
            // "chicAddress" preference, with "" as the default.
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothLeService != null) {
                mBluetoothLeService.connect(PrefUtil.getString(self, "chicAddress", ""));
            }
        }
    };

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    /**
     * Confirm calls goScanning and then dismisses; cancel, the back key or a touch outside only
     * closes the dialog.
     */
    public void showDisconnectDialog() {
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        final TextView contentTv = view.findViewById(R.id.contentTv);
        final TextView cancelTv = view.findViewById(R.id.cancelTv);
        final TextView confirmTv = view.findViewById(R.id.confirmTv);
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

        cancelTv.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    private void goScanning() {
        // The saved address is cleared first, so a later lostRunnable run reads the default.
        // SystemApplication.Exit then runs, and HomeActivity is started.
        PrefUtil.putString(self, "chicAddress", "");
        SystemApplication.getInstance().Exit();
        Intent intent = new Intent(self, HomeActivity.class);
        startActivity(intent);
    }
}
