/*
 * Runs a screen that starts a vibration calibration on a connected scooter over Bluetooth LE and
 * reports whether it worked. onCreate checks the location permission; once it is granted,
 * Bluetooth is checked and BluetoothLeService is bound. While the screen is resumed,
 * mGattUpdateReceiver takes GATT broadcasts, feeds incoming bytes to Qkprotocol, and Qkprotocol
 * reports parsed values back through qkScooterCallback. Calibration is a small state machine in
 * mCalibrationState, advanced by workMode reports and by checkRunnable and timeRunnable on
 * mHandler. A GATT disconnect closes the service and schedules a reconnect to the stored
 * "chicAddress".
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

/**
 * 校准界面
 */
public class CalibrationActivity extends AppCompatActivity {
    private static final String TAG = CalibrationActivity.class.getSimpleName();
    /**
     * Obtained in onCreate and used both to build the calibration command and to parse every
     * incoming packet, so it must be set before any data or click arrives.
     */
    private Qkprotocol qkprotocol;
    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected, so every use
     * is guarded.
     */
    private BluetoothLeService mBluetoothLeService;

    /**
     * 0 is idle, 1 is command sent, 2 is a workMode of 5 seen after sending, and 3 is the
     * 10-second deadline passed while still in 2; workMode, calibration, checkRunnable and
     * timeRunnable each move between these values.
     */
    private int mCalibrationState = 0;
    /**
     * Starts at 0, the same value as STATE_DISCONNECTED, so lostRunnable treats the link as down
     * until a connect broadcast arrives.
     */
    private int mConnectionState;
    /**
     * Used as the request code both for the runtime permission request and for the
     * enable-Bluetooth activity, and the two results come back through different callbacks.
     */
    private final static int REQUEST_ENABLE_BT = 12;
    /**
     * Created while the activity is constructed on the main thread, so all posted runnables run
     * there and may touch views and dialogs.
     */
    private Handler mHandler = new Handler();

    @BindView(R.id.backImg) ImageView backImg;
    @BindView(R.id.scooterImg) ImageView scooterImg;
    @BindView(R.id.scooterImgLy) LinearLayout scooterImgLy;
    @BindView(R.id.startBtn) Button startBtn;

    private Activity self = this;

    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the local binder type, so the service has to run in this
            // process.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If the service cannot set itself up, the screen closes because nothing on it works
            // without Bluetooth.
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                // Drops any open link before the reference is cleared, because later code can no
                // longer reach the service.
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********************已连接");

                // lostRunnable reads this value to skip reconnecting once the link is back.
                mConnectionState = BluetoothProfile.STATE_CONNECTED;
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********************断开连接");

                mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
                    // Closes the GATT client before the delayed reconnect, so connect() in
                    // lostRunnable opens a new link.
                    mBluetoothLeService.close();
                }
                ToastView.ShowText(self,getResources().getString(R.string.ble_disconnect_tip));
                // The 500 ms delay lets a quick connect broadcast change mConnectionState first,
                // in which case lostRunnable does nothing.
                mHandler.postDelayed(lostRunnable,500);
            } else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                Log.e(TAG, "*********************发现服务");
                if (mBluetoothLeService != null) {
                    if (!mBluetoothLeService.initialize()) {
                        Log.e(TAG, "Unable to initialize Bluetooth");
                    }
                    // Enabling notifications only after services are discovered is needed because
                    // the characteristic exists only from then on.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                byte[] byteArray=intent.getByteArrayExtra("BYTE_DATA");
                Log.e(TAG,HexUtil.bytesToHexString(byteArray));

                // Bytes go to Qkprotocol, which calls back into qkScooterCallback; workMode drives
                // the calibration flow from there.
                parseRecDate(byteArray);
            }  else if ("DEVICE_DISCONNECTED".equals(action)) {
                // Unlike the GATT disconnect path, this asks the user whether to go back and scan
                // for a device.
                showDisconnectDialog();
            }
        }
    };

    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            // Reconnects only if still disconnected and the service is bound; if the key was never
            // stored, the "" default is passed as the address.
            if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothLeService != null) {
                mBluetoothLeService.connect(PrefUtil.getString(self,"chicAddress",""));
            }
        }
    };

    /**
     * Only scooterModel, workMode, errorMsg and calibration act here; the other callbacks are
     * required by the interface and left empty.
     */
    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterModel(int scooterModelId, String scooterModelName, String version) {
            // For the two names checked here the picture is left as the layout sets it; any other
            // name not matched below hides the picture row.
            if(!scooterModelName.equals("CHIC-PI") && !scooterModelName.equals("CHIC-PI MAX")){
                // Checked with contains, so any model name with "SMART" anywhere in it matches
                // before the exact-name checks.
                if(scooterModelName.contains("SMART")){
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_smart));
                }else if(scooterModelName.equals("精灵款")){
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy));
                }else if(scooterModelName.equals("精灵款PLUS")){
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_chic_fairy_plus));
                }else if(scooterModelName.equals("休闲款")){
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_xiuxiankuan));
                }else if(scooterModelName.equals("越野款")){
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhupt));
                }else if(scooterModelName.equals("越野警用款")){
                    scooterImgLy.setVisibility(View.VISIBLE);
                    scooterImg.setImageDrawable(getResources().getDrawable(R.drawable.img_yuhujinyong));
                }else{
                    scooterImgLy.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void deviceInfo(int leftMotorTemperature, int rightMotorTemperature, int batteryTemperature, String current, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String current, String batteryType, String hardwareVersion, String softwareVersion) {

        }

        @Override
        public void scooterMileage(double totalMileage, double singleMileage, int singleSec) {

        }

        @Override
        public void scooterRate(double rate) {

        }

        @Override
        public void scooterElectricity(int electricity) {

        }

        @Override
        public void workMode(int workMode) {
            // Example: confirm at 0 s sets 1; a workMode of 5 moves to 2; a workMode of 1 then
            // means success, and both pending runnables are removed so no late failure toast or
            // state change follows.
            if(mCalibrationState == 1){
                if(workMode == 5){
                    Log.e(TAG,"校准中：********************");

                    mCalibrationState = 2;
                }
            }else if(mCalibrationState == 2){
                if(workMode == 1){
                    mCalibrationState = 0;
                    DialogUtil.dismissLoadingDialog();
                    mHandler.removeCallbacks(checkRunnable);
                    mHandler.removeCallbacks(timeRunnable);
                    ToastView.ShowText(self,getResources().getString(R.string.calibration_success));
                    Log.e(TAG,"校准成功：********************");
                }
            }else if(mCalibrationState == 3){
                if(workMode == 1){
                    mCalibrationState = 0;
                    DialogUtil.dismissLoadingDialog();
                    Log.e(TAG,"10s校准成功：********************");

                    ToastView.ShowText(self,getResources().getString(R.string.calibration_success));
                }else{
                    mCalibrationState = 0;
                    DialogUtil.dismissLoadingDialog();
                    Log.e(TAG,"10s校准失败：********************");

                    ToastView.ShowText(self,getResources().getString(R.string.calibration_failure));
                }
            }
        }

        @Override
        public void lightMode(int lightMode) {

        }

        @Override
        public void firstColor(int green, int red, int blue) {

        }

        @Override
        public void secondColor(int green, int red, int blue) {

        }

        @Override
        public void thirdColor(int green, int red, int blue) {

        }

        @Override
        public void fourthColor(int green, int red, int blue) {

        }

        @Override
        public void load(int minLoad, int maxLoad) {

        }

        @Override
        public void loadValue(int loadValue) {

        }

        @Override
        public void sensitivity(int pitch, int steering) {

        }

        @Override
        public void scooterRateLimiting(int scooterRateLimiting) {

        }

        @Override
        public void customColorEnabled(boolean isEnabled) {

        }

        @Override
        public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {

        }

        @Override
        public void isBatteryCharging(Boolean isBatteryCharging) {

        }

        @Override
        public void isSlidingStart(Boolean isSlidingStart) {

        }

        @Override
        public void isLightEffectStart(Boolean isLightEffectStart) {

        }

        @Override
        public void errorMsg(String msg){
            // Shows any error text from the protocol layer to the user, whatever the calibration
            // state.
            DialogUtil.showAlarmDialog(self, msg);
        }

        @Override
        public void calibration(Boolean isCalibration) {
            // A negative answer from the device ends calibration at once, whatever the state, and
            // cancels the pending deadline.
            if(!isCalibration){
                DialogUtil.dismissLoadingDialog();
                mHandler.removeCallbacks(timeRunnable);
                ToastView.ShowText(self,getResources().getString(R.string.calibration_failure));
                mCalibrationState = 0;
            }
        }
    };

    /**
     * Runs 2 s after the command. If no workMode of 5 has moved the state to 2 by then, the
     * attempt fails at once; otherwise a further 8 s wait is started.
     */
    Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            if(mCalibrationState == 2){
                // The 8000 ms here plus the first 2000 ms gives a 10-second deadline counted from
                // the confirm tap.
                mHandler.postDelayed(timeRunnable,8000);
            }else{
                mCalibrationState = 0;
                ToastView.ShowText(self,getResources().getString(R.string.calibration_failure));
                DialogUtil.dismissLoadingDialog();
            }
        }
    };

    Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Marks only that the deadline passed; the result waits for the next workMode report,
            // which the case for state 3 judges.
            mCalibrationState = 3;
        }
    };

    private void bindService() {
        bindService(new Intent(self, BluetoothLeService.class), mServiceConnection, BIND_AUTO_CREATE);
    }

    private void unBindService() {
        // 未绑定过服务时无需解绑
        if (mBluetoothLeService == null) {
            return;
        }
        unbindService(mServiceConnection);
        // Stopping the service as well as unbinding ends it even if it was also started elsewhere.
        mBluetoothLeService.stopSelf();
    }

    //接收数据
    public void parseRecDate(byte[] data) {
        qkprotocol.parseScooterRespond(data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calibration);
        ButterKnife.bind(this);
        // Registers the activity with the application's list so it can be tracked; onDestroy
        // removes it again.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//不锁屏

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // MIUI, Flyme and Android M get dark status-bar icons over the white bar; on the NA type,
        // light-status-bar mode is turned off.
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

        // The callback passed here is also set again in onResume.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);

        // Bluetooth setup waits for this, so the service is bound either here, if the permission
        // is already held, or later in onRequestPermissionsResult.
        checkPermissions();
    }

    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // On Lollipop and up, content is laid out under a white, drawn status bar instead of a
            // translucent one.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//KITKAT = 19
            Window win = getWindow();
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted permission is handled on its own, and a denied one is ignored, so the
        // screen stays without a service until it is granted.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                }
            }
        }
    }

    private void checkPermissions() {

        // Only fine location is requested, and before Android 12 BLE scanning requires it.
        String[] neededPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};

        List<String> mPermissions = new ArrayList<>();
        for (String permission : neededPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    == PackageManager.PERMISSION_GRANTED) {
                // 已授权
                onPermissionGranted(permission);
            } else {
                // 未授权
                mPermissions.add(permission);
            }
        }

        // 未授权的动态申请权限
        if (!mPermissions.isEmpty()) {//说明有权限没有请求
            // The result arrives in onRequestPermissionsResult with the same request code.
            ActivityCompat.requestPermissions(this, mPermissions.toArray(new String[0])
                    , REQUEST_ENABLE_BT);
        }
    }

    private void onPermissionGranted(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                // Every grant of this permission leads to Bluetooth setup; any other permission
                // name is ignored.
                initBluetoothAdapter();
                break;
            default:
                break;
        }

    }

    private void initBluetoothAdapter() {
        // A device without BLE cannot use this screen, so it shows a message and closes.
        boolean isSupport = getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!isSupport) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = bluetoothManager.getAdapter();

        // Ensures Bluetooth is available on the device and it is enabled. If not,
        // displays a dialog requesting user permission to enable Bluetooth.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // Binding then waits for onActivityResult, where only a cancelled result skips it.
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
            return;
        }
        // The check keeps a repeat grant or result from binding the service a second time.
        if (mBluetoothLeService == null) {
            bindService();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // If the user refuses, only a message is shown; the screen stays open without a
            // service.
            if (resultCode == Activity.RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                if (mBluetoothLeService == null) {
                    bindService();
                }
            }
        }
    }


    /**
     * 确认进行震荡校准
     */
    public void showVehicleCalibrationDialog(){
        final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = layout.findViewById(R.id.contentTv);
        TextView cancelTv = layout.findViewById(R.id.cancelTv);
        TextView confirmTv = layout.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_calibration_vehicle_sensor));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        // Tapping outside or pressing back dismisses the dialog without sending anything.
        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener((View v) -> {
            Log.e(TAG,"开始校准：********************");
            //发送开始校准命令
            if (mBluetoothLeService != null) {
                // The command is sent only if the service is bound, but the loading dialog and the
                // state change still happen, so an unbound service ends as a timeout failure after
                // 2 s.
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.vehicleCalibration(1));
            }

            DialogUtil.showLoadingDialog(self,getResources().getString(R.string.calibrating));
            // Set after sending so that workMode reports can move the flow on; checkRunnable
            // checks it after 2 s.
            mCalibrationState = 1;
            //延时2s检查是否校准成功
            mHandler.postDelayed(checkRunnable,2000);

            dialog.dismiss();
        });

        cancelTv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this screen's callback to the shared protocol object each time the screen
        // returns to the front.
        qkprotocol.setmCallback(qkScooterCallback);
        // The receiver is live only between onResume and onPause, so broadcasts that arrive while
        // in the background, including disconnects, are not seen here.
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
        // Only timeRunnable is removed here.
        mHandler.removeCallbacks(timeRunnable);
        unBindService();
        // Cancels HTTP requests tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * Both views share one handler, which branches on the clicked view's id.
     */
    @OnClick({R.id.backImg, R.id.startBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg://返回上页面
                finish();
                break;
            case R.id.startBtn://确认进行震荡校准
                showVehicleCalibrationDialog();
                break;
        }
    }

    /**
     * 断开蓝牙
     */
    public void showDisconnectDialog(){
        final View layout = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = layout.findViewById(R.id.contentTv);
        TextView cancelTv = layout.findViewById(R.id.cancelTv);
        TextView confirmTv = layout.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener((View v) -> {
            // Clears the saved address before opening HomeActivity, so lostRunnable and later code
            // have no device to reconnect to.
            goScanning();
            dialog.dismiss();
        });

        cancelTv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void goScanning(){
        //Mac地址归零
        PrefUtil.putString(self,"chicAddress","");
        //跳转HomeActivity
        Intent mIntent = new Intent(self, HomeActivity.class);
        startActivity(mIntent);
    }
}
