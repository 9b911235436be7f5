/*
 * Shows a connected scooter's battery capacity, voltage, current, firmware versions and a model
 * picture, using data broadcast by a bound BluetoothLeService. onCreate sets up the window and the
 * Qkprotocol parser, then checks location permission. Once that permission is granted and
 * Bluetooth is on, the service is bound. While the screen is in front, mGattUpdateReceiver records
 * connection changes and passes raw packets to Qkprotocol, which reports decoded values back
 * through qkScooterCallback to fill the views. A lost GATT connection schedules a reconnect to the
 * saved address, and a device-disconnected broadcast offers to return to HomeActivity.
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
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoActivity extends AppCompatActivity {

    private static final String TAG = DeviceInfoActivity.class.getSimpleName();

    /**
     * The view fields are filled by ButterKnife.bind in onCreate, so they stay null until that
     * call and are set before any callback that writes to them is registered.
     */
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.batteryTypeTv)
    TextView batteryTypeTv;
    @BindView(R.id.leftMotorTypeTv)
    TextView leftMotorTypeTv;
    @BindView(R.id.leftMotorTemperatureTv)
    TextView leftMotorTemperatureTv;
    @BindView(R.id.leftMotorLy)
    LinearLayout leftMotorLy;
    @BindView(R.id.rightMotorTypeTv)
    TextView rightMotorTypeTv;
    @BindView(R.id.rightMotorTemperatureTv)
    TextView rightMotorTemperatureTv;
    @BindView(R.id.rightMotorLy)
    LinearLayout rightMotorLy;
    @BindView(R.id.hardwareVersionTv)
    TextView hardwareVersionTv;
    @BindView(R.id.softwareVersionTv)
    TextView softwareVersionTv;
    @BindView(R.id.versionLy)
    LinearLayout versionLy;
    @BindView(R.id.scooterImg)
    ImageView scooterImg;
    @BindView(R.id.scooterImgLy)
    LinearLayout scooterImgLy;
    @BindView(R.id.tv_pi_series_tit)
    TextView tvPiTit;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the receiver and
     * lostRunnable check it for null because they can run while no service is attached.
     */
    private BluetoothLeService mBluetoothLeService;
    /**
     * Holds the last state the receiver recorded; it starts at 0, which is the value of
     * BluetoothProfile.STATE_DISCONNECTED, so the reconnect check treats a fresh screen as
     * disconnected.
     */
    private int mConnectionState;

    /**
     * Obtained in onCreate from Qkprotocol.getInstance with qkScooterCallback; every received
     * packet goes through it.
     */
    private Qkprotocol qkprotocol;

    /**
     * Handles various events fired by the Service.
     * ACTION_GATT_CONNECTED: connected to a GATT server.
     * ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
     * ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
     * ACTION_DATA_AVAILABLE(): received data from the device.
     * This can be a result of read or notification operations
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // On connect, only the state is recorded and initialize is re-run on the existing
            // service; no request is sent to the scooter from here.
            if ("ACTION_GATT_CONNECTED".equals(action)) {
               Log.e(TAG, "*********************已连接");
                // connected
                mConnectionState = BluetoothProfile.STATE_CONNECTED;

                // Here a failed initialize is only logged, whereas the same failure in
                // onServiceConnected closes the activity.
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }

            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                // The order is close, tip, then a reconnect 500 ms later; if a connected broadcast
                // arrives within those 500 ms, lostRunnable sees STATE_CONNECTED and does nothing.
                Log.e(TAG, "*********************断开连接");
                // disconnected
                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;

                if (mBluetoothLeService != null) {
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));
                mHandler.postDelayed(lostRunnable, 500);

            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "*********************发现服务");
                // TX notification is enabled on the services-discovered broadcast, not on the
                // connected one.
                if (mBluetoothLeService != null) {
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                    }

                    mBluetoothLeService.enableTXNotification();
                }

            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // The raw packet arrives in the BYTE_DATA extra and is passed unchanged to the
                // parser.
                byte[] data = intent.getByteArrayExtra("BYTE_DATA");
                parseRecDate(data);
            } else if ("DEVICE_DISCONNECTED".equals(action)){
                // Unlike a GATT disconnect, this broadcast schedules no reconnect; it asks the
                // user whether to go back and scan again.
                showDisconnectDialog();
            }

        }
    };
    // Reconnects to the saved device if the connection is still lost
    Runnable lostRunnable=new Runnable() {
        @Override
        public void run() {
            // This is checked when the runnable runs, not when it is posted. If the state left
            // STATE_DISCONNECTED in the meantime or the service reference was cleared, nothing
            // happens. The address comes from the saved chicAddress preference, which goScanning
            // clears.
            if (mConnectionState==BluetoothProfile.STATE_DISCONNECTED&&mBluetoothLeService!=null)
                mBluetoothLeService.connect(PrefUtil.getString(self, "chicAddress", ""));
        }
    };

    /**
     * BIND_AUTO_CREATE creates the service if it is not running. mBluetoothLeService is set only
     * later, in onServiceConnected, so both callers skip binding when it is already non-null.
     */
    private void bindService(){
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);

    }

    /**
     * Does nothing if the service never connected. Otherwise the binding is dropped and stopSelf
     * also asks the service to stop itself.
     */
    private void unBindService() {
        if (mBluetoothLeService == null) {
            return;
        }
        unbindService(mServiceConnection);
        mBluetoothLeService.stopSelf();
    }
    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to BluetoothLeService.LocalBinder; if initialize fails, the
            // screen closes because no data can be read.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // disconnect is called while the reference is still held, and the reference is dropped
            // afterwards.
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    /**
     * Forwards the bytes to Qkprotocol; decoded results reach this activity through
     * qkScooterCallback.
     */
    public void parseRecDate(byte[] data) {
        qkprotocol.parseScooterRespond(data);
    }

    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper; it is used only to delay lostRunnable.
     */
    private Handler mHandler = new Handler();
    /**
     * Activity reference used as the Context inside anonymous classes and lambdas, where this
     * would name the inner object.
     */
    private Activity self = this;

    /**
     * Only errorMsg, scooterModel and deviceInfo_v2 change anything on screen; the remaining
     * callbacks are empty.
     */
    QkScooterCallback qkScooterCallback =new QkScooterCallback() {
        @Override
        public void scooterMileage(double totalMileage, double currentMileage, int residueMileage) {

        }

        @Override
        public void scooterElectricity(int electricity) {

        }

        @Override
        public void scooterRate(double rate) {
        }

        @Override
        public void isBatteryCharging(Boolean isBatteryCharging) {

        }

        @Override
        public void errorMsg(String msg) {
            // Each error message opens its own alarm dialog.
            DialogUtil.showAlarmDialog(self, msg);
        }

        @Override
        public void workMode(int workMode) {
        }

        @Override
        public void scooterModel(int scooterModel, String scooterModelName,String firmwareVersion) {
            // scooterModelName must be non-null, since equals is called on it. Names are matched
            // exactly, except SMART, which matches any name containing it. The two PI names set
            // the motor type text and hide the picture, the other listed names each show their own
            // drawable, and an unknown name hides the picture. For example, "CHIC-PI MAX" sets
            // "PI-10", and "MY SMART X" shows img_smart.
            if (scooterModelName.equals("CHIC-PI")){
                //CHIC-PI
                rightMotorTypeTv.setText("PI-6.5");
                scooterImgLy.setVisibility(View.GONE);
            }else if (scooterModelName.equals("CHIC-PI MAX")){
                //CHIC-PI MAX
                rightMotorTypeTv.setText("PI-10");
                scooterImgLy.setVisibility(View.GONE);
            }else if (scooterModelName.contains("SMART")){
                //SMART SCOOTER
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_smart));
            }else if (scooterModelName.equals("精灵款")){
                //精灵款
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy));
            }else if (scooterModelName.equals("精灵款PLUS")){
                //精灵款PLUS
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy_plus));
            }else if (scooterModelName.equals("休闲款")){
                //休闲款
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_xiuxiankuan));
            }else if (scooterModelName.equals("越野款")){
                //越野款
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhupt));
            }else if (scooterModelName.equals("越野警用款")){
                //越野警用款
                scooterImgLy.setVisibility(View.VISIBLE);
                scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhujinyong));
            }else {
                scooterImgLy.setVisibility(View.GONE);
            }
        }

        @Override
        public void scooterRateLimiting(int maxRate) {

        }

        @Override
        public void sensitivity(int pitchSensitivity, int steeringSensitivity) {

        }

        @Override
        public void load(int minLoad, int maxLoad) {

        }

        @Override
        public void loadValue(int value) {

        }

        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature, String electricCurrent, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String electric_current, String battery_type, String hardwareVersion, String softwareVersion) {
            // A value that is a substring of "0.000", such as "0", "0.0" or "0.000", is replaced
            // by a default shown without a unit. So capacity "0.0" displays "4.0", while "10.4"
            // displays "10.4 Ah"; voltage works the same way with default "36" and unit V. Current
            // is written to leftMotorTemperatureTv with an A suffix, the version strings are shown
            // as received, and battery_type is not displayed.
            batteryTypeTv.setText("0.000".contains(capacity)?"4.0":(capacity + " Ah"));
            leftMotorTypeTv.setText("0.000".contains(voltage)?"36":(voltage + " V"));
            leftMotorTemperatureTv.setText(electric_current + " A");
            hardwareVersionTv.setText(hardwareVersion);
            softwareVersionTv.setText(softwareVersion);
        }

        @Override
        public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {

        }

        @Override
        public void isSlidingStart(Boolean isSlidingStart) {

        }

        @Override
        public void calibration(Boolean isSuccess) {

        }

        @Override
        public void lightMode(int lightMode) {

        }

        @Override
        public void isLightEffectStart(Boolean isLightEffectStart) {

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
        public void customColorEnabled(boolean b) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before ButterKnife.bind, because binding looks the views up in
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        ButterKnife.bind(this);
        // Added to the application's activity list here and removed again in onDestroy.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置不息屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//设置沉浸式布局
            setTranslucentStatus(true);
        }
        // MIUI, FLYME and ANDROID_M all call setLightStatusBar with true, NA calls it with false,
        // and any other value leaves the status bar unchanged.
        int type = RomUtil.getLightStatausBarAvailableRomType();
        switch (type) {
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
        // The parser is created before the permission check, so it exists by the time onResume
        // hands it the callback.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);

        // Bluetooth setup starts here; the service is bound only after location permission is
        // confirmed and Bluetooth is enabled.
        checkPermissions();
    }

    /**
     * From Lollipop onward, the window draws its own opaque white status bar and the layout
     * extends beneath it. On KitKat, only the translucent status flag is set.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//表示该Window需要绘制系统背景
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Code 12 is used both for the permission request and for the enable-Bluetooth intent. Their
     * results come through different callbacks, so the two do not collide.
     */
    private static final int REQUEST_ENABLE_BT = 12;

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                                 int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only granted entries are acted on; a denied location permission leaves the screen
        // without a service binding, and it is not requested again here.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    /**
     * A permission already held is handled at once; the rest are requested in one call, and their
     * results return through onRequestPermissionsResult.
     */
    private void checkPermissions() {
        final String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION}; // 请求定位权限
        final List<String> mPermissionList = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) ==
                    PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permissions[i]);
            } else {
                mPermissionList.add(permissions[i]);
            }
        }
        if (!mPermissionList.isEmpty()) {
            // 请求尚未授予的权限
            ActivityCompat.requestPermissions(this, mPermissionList.toArray(new String[0]),
                    REQUEST_ENABLE_BT);
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION has a follow-up, which starts the Bluetooth setup; other
     * permission strings are ignored.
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
        // Without BLE support, the screen shows a tip and closes before touching the adapter.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        final BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();
        // 检查设备上是否支持蓝牙
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }else {
            // Binding is skipped if the service is already attached, so a repeated grant does not
            // bind twice.
            if (mBluetoothLeService==null)
                bindService();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // A cancelled request only shows a tip and binds nothing; any other result code binds
            // the service if it is not attached yet.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                if (mBluetoothLeService==null)
                    bindService();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The callback is set again on every resume, so that parsed packets are reported to this
        // screen once it is back in front.
        qkprotocol.setmCallback(qkScooterCallback);
        // Broadcasts are received only between onResume and onPause, so packets sent while another
        // screen is in front are not parsed here. BleCst supplies the action filter.
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
    }

    @OnClick({R.id.backImg})
    public void onViewClicked() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal from the activity list comes first, then the service is released, then requests
        // tagged with this activity are cancelled through OkHttpUtils.
        SystemApplication.getInstance().RemoveActivity(self);
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * Confirm clears the saved address, opens HomeActivity and dismisses the dialog. Cancel and a
     * tap outside only dismiss it.
     */
    public void showDisconnectDialog() {
        final View dialogView = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = dialogView.findViewById(R.id.contentTv);
        TextView cancelTv = dialogView.findViewById(R.id.cancelTv);
        TextView confirmTv = dialogView.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));

        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(dialogView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(view -> {
            goScanning();
            dialog.dismiss();
        });

        cancelTv.setOnClickListener(view -> dialog.dismiss());

        dialog.show();
    }
    private void goScanning(){
        // The saved address is cleared before HomeActivity starts, and this activity is not
        // finished here.
        PrefUtil.putString(self, "chicAddress", "");
        startActivity(new Intent(self, HomeActivity.class));
    }
}
