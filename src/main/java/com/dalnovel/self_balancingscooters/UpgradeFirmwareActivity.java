/*
 * Runs the scooter firmware-update screen. It binds the BLE service and sends each incoming
 * notification packet to either the scooter-command parser or the OTA parser. The model and
 * software version the scooter reports drive a server check for newer firmware. When the user
 * confirms, the firmware is downloaded into the app's files directory and loaded by the OTA
 * protocol object. It is then sent frame by frame, with each frame triggered by an OTA callback as
 * the device answers. The flags stopUpdate, updateComplete and updateState, plus the is_update_cut
 * preference, are shared by the lifecycle methods so that an update cut short by leaving the
 * screen is reported as a failure on return.
 */
package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.dalnovel.self_balancingscooters.okhttp.callback.FileCallBack;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.protocol.DeviceCommunicat;
import com.dalnovel.self_balancingscooters.protocol.Otaprotocal;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.DateUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.util.SaveLogUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeFirmwareActivity extends AppCompatActivity {
    private static final String TAG = UpgradeFirmwareActivity.class.getSimpleName();
    /**
     * Used as the request code both for runtime permission requests and for the system
     * Bluetooth-enable prompt, so onRequestPermissionsResult and onActivityResult both filter on
     * this same value.
     */
    private static final int REQUEST_ENABLE_BT = 12;//请求开启蓝牙
    private BluetoothLeService mBluetoothLeService;
    @BindView(R.id.logoImg)
    ImageView logoImg;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.currentTv)
    TextView currentTv;
    @BindView(R.id.stateTv)
    TextView stateTv;
    @BindView(R.id.needLy)
    LinearLayout needLy;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.updateBtn)
    Button updateBtn;
    @BindView(R.id.backImg)
    ImageView backImg;
    /**
     * Filled from the server's check response. versionCode, gmtCreate and url are read from it
     * later to compare versions, show the release time and build the download address.
     */
    private Map<String, String> mVersionMap = new HashMap<>();
    private int mConnectionState;
    private Handler mHandler = new Handler();
    private int mScooterModel = -1;
    private String mScooterModelName = "";//小车机型名称
    private String mFirmwareVersion = "";//固件版本号
    /**
     * Current software version with its dots removed, e.g. "1.0.5" becomes 105. It stays 0 until
     * deviceInfo arrives, so until then any positive server version compares as newer.
     */
    private int softVersion;
    private Otaprotocal otaprotocal;
    private Qkprotocol qkprotocol;
    /**
     * Activity alias used as the Context inside the anonymous callbacks and runnables below.
     */
    private AppCompatActivity self = UpgradeFirmwareActivity.this;
    /**
     * Set by onPause and onStop. While true, progress updates are dropped and a finished download
     * or loaded file does not move the update forward. onResume and both result dialogs clear it.
     */
    private boolean stopUpdate;
    /**
     * True only while the scooter reports work mode 2; the update button refuses to start an
     * update while it is set.
     */
    private boolean isRiding;
    /**
     * Non-null only from the start of a download until it is reset or the screen pauses. onPause
     * and the disconnect dialog also read its presence as a sign that an update was started.
     */
    private ProgressDialog mProgressDlg;
    /**
     * Set when OTA ends in success or failure, or when a stop command is sent. onPause uses it to
     * tell an interrupted update from a finished one.
     */
    private boolean updateComplete;
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // If the BLE layer cannot initialise, the screen closes, because every step after this
            // depends on the service.
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) iBinder).getService();
            if (!mBluetoothLeService.initialize()) {
                finish();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };
    /**
     * Handles BLE service broadcasts matching BleCst.getIntentFilter. It is registered in onResume
     * and unregistered in onPause, so nothing reaches this screen while it is paused.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("ACTION_GATT_CONNECTED".equals(action)) {
                Log.e(TAG, "*********************已连接");
                mConnectionState = BleCst.STATE_CONNECTED;
                if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
                    Log.e(TAG, "Unable to initialize Bluetooth");
                }
            } else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
                Log.e(TAG, "*********************断开连接");
                // On a link drop the service's GATT resources are closed and a reconnect is
                // scheduled half a second later through lostRunnable.
                mConnectionState = BleCst.STATE_DISCONNECTED;
                if (mBluetoothLeService != null) {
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
                    // Turns on TX notifications once services have been discovered; initialize is
                    // retried first, but a failure is only logged.
                    mBluetoothLeService.enableTXNotification();
                }
            } else if ("ACTION_DATA_AVAILABLE".equals(action)) {
                // Raw packet bytes arrive in the BYTE_DATA extra and are logged as hex before
                // parsing.
                byte[] data = intent.getByteArrayExtra("BYTE_DATA");
                Log.e(TAG, HexUtil.bytesToHexString(data));
                parseRecDate(data);
            } else if ("DEVICE_DISCONNECTED".equals(action)) {
                showDisconnectDialog();//断开连接
            }
        }
    };

    /**
     * BIND_AUTO_CREATE starts the service if needed. mBluetoothLeService is set only when
     * onServiceConnected runs, which is why callers check it for null before binding again.
     */
    private void bindService() {
        Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Does nothing if the service never connected; otherwise it unbinds and then asks the service
     * to stop itself.
     */
    private void unBindService() {
        if (mBluetoothLeService == null) {
            return;
        }
        unbindService(mServiceConnection);
        mBluetoothLeService.stopSelf();
    }

    /**
     * Runs 500 ms after a disconnect and reconnects only if no connect event arrived in the
     * meantime. It uses the address saved under chicAddress, which goScanning clears.
     */
    Runnable lostRunnable = new Runnable() {
        @Override
        public void run() {
            if (mConnectionState == BleCst.STATE_DISCONNECTED) {
                if (mBluetoothLeService != null) {
                    mBluetoothLeService.connect(PrefUtil.getString(self, "chicAddress", ""));
                }
            }
        }
    };

    /**
     * 解析返回的指令
     *
     * @param data
     */
    public void parseRecDate(byte[] data) {
        // Only 20-byte packets are checked for a scooter prefix. For example, a 20-byte packet
        // with data[1] == 0xA2 goes to qkprotocol, a 20-byte packet with data[1] == 0x05 goes to
        // the OTA parser, and a 12-byte packet always goes to the OTA parser.
        if (data.length == 20) {//数据包数据
            if (data[1] != (byte) 0xa1 && data[1] != (byte) 0xa2 && data[1] != (byte) 0xa3) {//0xA1-0xA3 为车辆协议前缀
                otaprotocal.parseOtaRespond(data);
            } else {
                qkprotocol.parseScooterRespond(data);
            }
        } else {
            otaprotocal.parseOtaRespond(data);
        }
    }

    private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void scooterModel(int scooterModel, String modelName, String firmwareVersion) {
            Log.e(TAG, "==scooterModel===" + scooterModel + "===" + modelName
                    + "===" + firmwareVersion);
            mScooterModel = scooterModel;
            mScooterModelName = modelName;
            mFirmwareVersion = firmwareVersion;
            checkNewVersion();
        }

        @Override
        public void workMode(int workMode) {
            // Any work mode other than 2 clears the flag again.
            isRiding = workMode == 2;
        }

        @Override
        public void errorMsg(String errorMsg) {
            DialogUtil.showAlarmDialog(self, errorMsg);
        }

        @Override
        public void deviceInfo(int leftMotorTemp, int rightMotorTemp, int batteryTemp, String electricity, String hardVersion, String softVersion) {
            // The reported string is shown with a "v" prefix; for example "1.0.5" displays as
            // "v1.0.5" and is stored as 105 for comparison with the server version.
            currentTv.setText("v" + softVersion);
            UpgradeFirmwareActivity.this.softVersion = Integer.parseInt(softVersion.replaceAll("\\.", ""));
        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String electricCurrent, String batteryType, String hardVersion, String softVersion) {

        }

        @Override
        public void scooterMileage(double totalMileage, double currentMileage, int rideTime) {
        }

        @Override
        public void scooterElectricity(int electricity) {
        }

        @Override
        public void scooterRate(double rate) {
        }

        @Override
        public void scooterRateLimiting(int rateLimiting) {
        }

        @Override
        public void isLightEffectStart(Boolean isStart) {
        }

        @Override
        public void lightMode(int lightMode) {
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
        public void isSpeedLimitingStart(Boolean isStart) {
        }

        @Override
        public void customColorEnabled(boolean enabled) {
        }

        @Override
        public void sensitivity(int pitch, int steering) {
        }

        @Override
        public void isSlidingStart(Boolean isStart) {
        }

        @Override
        public void loadValue(int loadValue) {
        }

        @Override
        public void load(int minLoad, int maxLoad) {
        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {
        }

        @Override
        public void calibration(Boolean isSuccess) {

        }
    };

    private Otaprotocal.OtaprotocalCallback otaprotocalCallback = new Otaprotocal.OtaprotocalCallback() {
        @Override
        public void updateProgress(int length) {
            // Progress arriving after onPause or onStop is ignored, since the dialog may already
            // be gone.
            if (!stopUpdate) {
                setUpdateProgress(length);
            }
        }

        @Override
        public void otaProgressMax(int size) {
            // The OTA layer's size replaces the placeholder maximum of 100 set in downFile, so
            // later updateProgress values are measured against the real total.
            if (!stopUpdate) {
                if (mProgressDlg != null) {
                    mProgressDlg.setMax(size);
                }
            }
        }

        @Override
        public void otaFailure() {
            // Clears the OTA page state and marks the update complete so that a later onPause does
            // not flag it as interrupted, then closes both dialogs and shows the failure dialog.
            otaprotocal.clearmPage();
            updateComplete = true;
            DialogUtil.dismissLoadingDialog();
            dismissProgressDialog();
            showFailureDialog();
        }

        @Override
        public void otaSuccess() {
            // Fills the bar to its maximum before dismissing it, then leaves through goScanning,
            // which clears the saved address and returns to the home screen.
            otaprotocal.clearmPage();
            updateComplete = true;
            setUpdateProgress(mProgressDlg.getMax());
            DialogUtil.dismissLoadingDialog();
            dismissProgressDialog();
            ToastView.ShowText(self, getResources().getString(R.string.firmware_update_success));
            goScanning();
        }

        @Override
        public void loadFileSuccess() {//加载本地文件成功
            // Once the file is loaded, the scooter is first sent the update-setting command with
            // argument 1. Half a second later the OTA start flag is set and the start command is
            // written, so the two commands reach the device in that order.
            if (!stopUpdate) {
                mBluetoothLeService.writeRXCharacteristic(qkprotocol.updateFirmwareSetting(1));
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The start flag is set before the start command is written, so the
                        // protocol object already has it when the device answers.
                        otaprotocal.setbIfStart(true);
                        mBluetoothLeService.writeRXCharacteristic(otaprotocal.startUpdate());
                    }
                }, 500);
            }
        }

        @Override
        public void sendFirstFrame() {
            // Each frame callback logs the frame as hex, sends it, and then calls nextPage to
            // advance the OTA position. The data frames go through DeviceCommunicat.Dsenddata.
            SaveLogUtil.saveLog(TAG + "sendFirstFrame", HexUtil.bytesToHexString(otaprotocal.sendFirstFrame()));
            DeviceCommunicat.Dsenddata(mBluetoothLeService, otaprotocal.sendFirstFrame());
            otaprotocal.nextPage();
        }

        @Override
        public void sendFileFrame() {
            SaveLogUtil.saveLog(TAG + "sendFileFrame", HexUtil.bytesToHexString(otaprotocal.sendFileFrame()));
            DeviceCommunicat.Dsenddata(mBluetoothLeService, otaprotocal.sendFileFrame());
            otaprotocal.nextPage();
        }

        @Override
        public void sendEOT() {
            SaveLogUtil.saveLog(TAG + "sendEOT", HexUtil.bytesToHexString(otaprotocal.sendEOT()));
            // EOT and the stop command are written straight to the RX characteristic rather than
            // through DeviceCommunicat.
            mBluetoothLeService.writeRXCharacteristic(otaprotocal.sendEOT());
            otaprotocal.nextPage();
        }

        @Override
        public void sendLastFrame() {
            SaveLogUtil.saveLog(TAG + "sendLastFrame", HexUtil.bytesToHexString(otaprotocal.sendLastFrame()));
            DeviceCommunicat.Dsenddata(mBluetoothLeService, otaprotocal.sendLastFrame());
            otaprotocal.nextPage();
        }

        @Override
        public void stopUpdate() {
            // Marked complete first, so that a pause after a stop is not recorded as an
            // interrupted update.
            updateComplete = true;
            SaveLogUtil.saveLog(TAG + "stopUpdate", HexUtil.bytesToHexString(otaprotocal.stopUpdate()));
            mBluetoothLeService.writeRXCharacteristic(otaprotocal.stopUpdate());
            otaprotocal.nextPage();
        }

        @Override
        public void errorMsg(String errorMsg) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_firmware);
        // Views must be bound here before any callback or the logo code below touches them.
        ButterKnife.bind(this);
        // Registered with the application's activity list; onDestroy removes it, and goScanning
        // calls Exit on the same instance.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // MIUI, Flyme and Android M types pass true to the light status bar helper, NA passes
        // false, and any other type leaves the status bar as it is.
        int type = RomUtil.getLightStatausBarAvailableRomType();
        switch (type) {
            case RomUtil.MIUI:
            case RomUtil.FLYME:
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }
        // Picks the logo by UI language: the logo drawable when AppUtil.isChinese is true,
        // otherwise logo_e.
        if (AppUtil.isChinese(self)) {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }
        // Both protocol objects are created with this screen's callbacks before checkPermissions
        // can start the BLE binding.
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
        otaprotocal = Otaprotocal.getInstance(self, otaprotocalCallback);
        checkPermissions();
        SaveLogUtil.saveLog("===固件更新Activity===");
    }

    /**
     * 设置透明状态栏
     */
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the layout extends under a white status bar. On KitKat only the
        // translucent-status flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite)); //设置栏目颜色
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
        }
    }

    /**
     * 检查是否有新版本
     */
    private void checkNewVersion() {
        // The request carries the UI language, the firmware version string from scooterModel under
        // the key carType, and the saved login token. A JSON error is only printed, and the body
        // is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
            jsonObject.put("carType", mFirmwareVersion);
            jsonObject.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://app.scooter-vendor.example:8888/app/checkFirmVersion");
        // The request is tagged with this activity, so cancelTag in onDestroy cancels it if the
        // screen closes first.
        OkHttpUtils
                .postString()
                .url("http://app.scooter-vendor.example:8888/app/checkFirmVersion")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SaveLogUtil.saveLog("===网络异常===" + e.getMessage());
                        e.printStackTrace();
                        // An id of 0 shows the timeout message; any other id shows the
                        // response-error message.
                        if (id == 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        SaveLogUtil.saveLog("===固件更新检查结果===" + response);
                        int result = JsonUtil.codeResult(response);
                        if (result == 8001) {//8001: 有新版本
                            mVersionMap = JsonUtil.versionFirmwareResult(response);
                            String versionRemark = JsonUtil.versionRemarkResult(response);
                            String versionCode = mVersionMap.get("versionCode");
                            SaveLogUtil.saveLog("===网络版本号===" + versionCode);
                            // An empty or missing versionCode returns without touching the views,
                            // so they keep whatever state they had.
                            if (TextUtils.isEmpty(versionCode)) {
                                return;
                            }
                            try {
                                // Dots are removed on both sides before comparing. For example,
                                // server "1.1.0" gives 110, which is greater than a current 105,
                                // so the update panel appears. Server "1.0.5" gives 105, which is
                                // not greater, so no update is offered.
                                int newVersion = Integer.parseInt(versionCode.replaceAll("\\.", ""));
                                SaveLogUtil.saveLog("==更新条件判断==" + mFirmwareVersion + "==" + versionCode + "==="
                                        + softVersion + "===" + newVersion);
                                if (!"".equals(versionCode) && newVersion > softVersion) {
                                    needLy.setVisibility(View.VISIBLE);
                                    stateTv.setText(getResources().getString(R.string.need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorBlue));
                                    titleTv.setText(getResources().getString(R.string.new_content));
                                    // gmtCreate is parsed inside the try block, so a missing or
                                    // non-numeric timestamp ends in the catch below just like a
                                    // bad version string.
                                    timeTv.setText(DateUtil.stampToUtc(Long.parseLong(mVersionMap.get("gmtCreate"))));
                                    contentTv.setText(versionRemark);
                                } else {
                                    needLy.setVisibility(View.GONE);
                                    stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                                }
                            } catch (Exception e) {
                                // Any parse failure is logged with both versions and shown as "no
                                // need to update" rather than leaving a half-filled panel.
                                SaveLogUtil.saveLog("==更新条件判断异常==" + e.getMessage() + "==" + mFirmwareVersion
                                        + "==" + versionCode + "===" + softVersion);
                                e.printStackTrace();
                                needLy.setVisibility(View.GONE);
                                stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                            }
                        } else {
                            // Any result code other than 8001 hides the panel and shows the
                            // no-update state.
                            needLy.setVisibility(View.GONE);
                            stateTv.setText(getResources().getString(R.string.no_need_to_update));
                            stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                        }
                    }
                });
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each granted permission in the batch is passed on separately; denied ones are silently
        // ignored.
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
        List<String> nonBlePermissions = new ArrayList<>();
        String permission = Manifest.permission.ACCESS_FINE_LOCATION;
        // Location is the only permission checked here. If it is already granted, Bluetooth setup
        // starts at once; otherwise it starts after the grant arrives in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(permission);
        } else {
            nonBlePermissions.add(permission);
        }
        if (!nonBlePermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, nonBlePermissions.toArray(new String[nonBlePermissions.size()]), REQUEST_ENABLE_BT);
        }
    }

    /**
     * Returns true only when both storage permissions are already granted. Otherwise it requests
     * the missing ones and returns false, and the caller aborts, so the user has to tap update
     * again after granting.
     */
    private boolean checkWritePermisssions() {
        List<String> nonBlePermissions = new ArrayList<>();
        String permission1 = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String permission2 = Manifest.permission.READ_EXTERNAL_STORAGE;
        String[] permissions = {permission1, permission2};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                nonBlePermissions.add(permission);
            }
        }
        if (!nonBlePermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, nonBlePermissions.toArray(
                    new String[nonBlePermissions.size()]), REQUEST_ENABLE_BT);
            return false;
        }
        return true;
    }

    private void onPermissionGranted(String permission) {
        // Only the location grant leads anywhere; storage grants match no case and do nothing.
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
                initBluetoothAdapter();
                break;
        }
    }

    private void initBluetoothAdapter() {
        // Without BLE support the user is told and the screen is closed.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {//判断设备是否支持BLE
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
        }
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        // A missing or disabled adapter opens the system enable prompt, whose answer arrives in
        // onActivityResult. An enabled adapter binds the service unless it is already bound.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ENABLE_BT) {
            // On refusal nothing is bound, so the screen stays without a BLE service until it is
            // opened again.
            if (resultCode == RESULT_CANCELED) {
                // User chose not to enable Bluetooth.
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
                return;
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
        // Clears the flags set by a previous pause so that a new update can proceed.
        updateComplete = false;
        stopUpdate = false;
        // 启用命令回调
        qkprotocol.setmCallback(qkScooterCallback);
        otaprotocal.setmCallback(otaprotocalCallback);
        registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
        // A true flag means the previous pause happened during an update, so the failure dialog is
        // shown; that dialog clears the flag again.
        if (PrefUtil.getBoolean(self, "is_update_cut", false)) {
            showFailureDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mGattUpdateReceiver);
        // Stops the update flow and releases the back-key lock. The flag below is written before
        // the dialog is nulled, because the check needs the dialog's presence.
        stopUpdate = true;
        updateState = 0;
        // An update counts as interrupted when a progress dialog exists and neither success,
        // failure nor stop was reported.
        if (!updateComplete && mProgressDlg != null) {
            PrefUtil.putBoolean(self, "is_update_cut", true);
        }
        if (mProgressDlg != null) {
            mProgressDlg.cancel();
            mProgressDlg = null;
        }
        DialogUtil.dismissAll();
    }

    @Override
    public void finish() {
        // Every exit clears the interrupted-update flag and the OTA page state, so the next visit
        // starts clean.
        super.finish();
        PrefUtil.putBoolean(self, "is_update_cut", false);
        if (otaprotocal != null) {
            otaprotocal.clearmPage();
        }
    }

    public void dismissProgressDialog() {
        if (mProgressDlg != null) {
            mProgressDlg.dismiss();
        }
    }

    /**
     * Progress values use the maximum last set by downFile or otaProgressMax.
     */
    public void setUpdateProgress(int length) {
        if (mProgressDlg != null) {
            mProgressDlg.setProgress(length);
        }
    }

    /**
     * Nulling the dialog makes downFile build a fresh one next time, and makes onPause and the
     * disconnect dialog treat no update as running.
     */
    public void resetProgressDialog() {
        if (mProgressDlg != null) {
            mProgressDlg.setProgress(0);
            mProgressDlg.dismiss();
            mProgressDlg = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Unbinding happens only if the service connected; pending server requests tagged with
        // this activity are cancelled afterwards.
        unBindService();
        OkHttpUtils.getInstance().cancelTag(self);//取消所有请求
    }

    /**
     * 0 when idle, 1 while downloading and 2 once the file is handed to the OTA layer. Only
     * onPause resets it to 0.
     */
    private int updateState;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //升级锁屏
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && updateState != 0) {
            // The back key is swallowed while updateState is 1 or 2, so the transfer cannot be
            // abandoned with it; other keys pass through.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick({R.id.backImg, R.id.updateBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.updateBtn:
                // No confirmation dialog is shown while the scooter reports riding mode; only a
                // toast appears.
                if (isRiding) {
                    ToastView.ShowText(self, getResources().getString(R.string.can_not_update_firm));
                    return;
                }
                doNewVersionUpdate();
                break;
        }
    }

    private void doNewVersionUpdate() {
        // Builds a two-button confirmation dialog. Confirm starts the download and cancel just
        // closes it; both outside touches and back also dismiss it.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_upgrade_firmware));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            // The download address is the fixed server base followed by the relative url returned
            // by the version check.
            downFile("http://app.scooter-vendor.example:8888/" + mVersionMap.get("url"));
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            dialog.dismiss();
        });
        dialog.show();
    }

    private void downFile(final String firmwareUrl) {
        // Without storage permission the request is made and this tap ends here.
        if (!checkWritePermisssions()) {
            return;
        }
        // From this point the back key is blocked through dispatchKeyEvent.
        updateState = 1;
        // An existing dialog is reused; it can't be cancelled by back or outside touches while the
        // transfer runs.
        if (mProgressDlg == null) {
            mProgressDlg = new ProgressDialog(self);
            mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDlg.setProgressNumberFormat(null);
            mProgressDlg.setIndeterminate(false);
            mProgressDlg.setCancelable(false);
            mProgressDlg.setCanceledOnTouchOutside(false);
            mProgressDlg.setTitle(getResources().getString(R.string.firmware_updating));
        }
        // 100 is a placeholder maximum until otaProgressMax reports the real size.
        mProgressDlg.setMax(100);
        mProgressDlg.setProgress(0);
        mProgressDlg.show();
        Log.e(TAG, "==url==" + firmwareUrl);
        // The firmware is saved as BlackTitle.bin in the app's private files directory, replacing
        // any previous download of that name.
        OkHttpUtils.get()
                .url(firmwareUrl)
                .build()
                .execute(new FileCallBack(getFilesDir().getAbsolutePath(), "BlackTitle.bin") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed download closes both dialogs and shows the failure dialog,
                        // which also resets progress and flags.
                        DialogUtil.dismissLoadingDialog();
                        dismissProgressDialog();
                        e.printStackTrace();
                        showFailureDialog();
                        Log.e(TAG, "==下载失败==");
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        Log.e(TAG, "==下载成功==" + response);
                        // A download that finishes after the screen paused or stopped is dropped,
                        // leaving no OTA transfer started.
                        if (!stopUpdate) {
                            down(response);
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {

                    }
                });
    }

    private void down(final File file) {
        // The load is posted to the main-thread handler, and stopUpdate is checked again when it
        // runs in case the screen paused in between.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopUpdate) {
                    update(file);
                }
            }
        });
    }

    private void update(File file) {
        // Marks the OTA stage; loadFile reports back through loadFileSuccess, which sends the
        // first commands.
        updateState = 2;
        otaprotocal.loadFile(file);
    }

    /**
     * 断开连接
     */
    public void showDisconnectDialog() {
        // Clears the interrupted flag and OTA page state before asking the user to acknowledge the
        // lost connection.
        PrefUtil.putBoolean(self, "is_update_cut", false);
        stopUpdate = false;
        if (otaprotocal != null) {
            otaprotocal.clearmPage();
        }
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.ble_disconnect));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        View lineView = view.findViewById(R.id.normal_btn_line);
        cancelTv.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            dialog.dismiss();
            // If an update was running and not finished, the user sees the failure dialog;
            // otherwise the app returns to scanning.
            if (!updateComplete && mProgressDlg != null) {
                showFailureDialog();
            } else {
                goScanning();
            }
        });
        dialog.show();
    }

    /**
     * 升级失败
     */
    public void showFailureDialog() {
        // Clears the interrupted flag first, so that showing this dialog from onResume does not
        // repeat on the next resume. It also clears the OTA page state and drops the progress
        // dialog.
        PrefUtil.putBoolean(self, "is_update_cut", false);
        stopUpdate = false;
        if (otaprotocal != null) {
            otaprotocal.clearmPage();
        }
        resetProgressDialog();
        View view = LayoutInflater.from(self).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.fireware_update_failure));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        View lineView = view.findViewById(R.id.normal_btn_line);
        cancelTv.setVisibility(View.GONE);
        lineView.setVisibility(View.GONE);
        Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The only way forward is confirm, which leaves through goScanning; a cancel or outside
        // touch just closes the dialog and stays on this screen.
        confirmTv.setOnClickListener(v -> {
            goScanning();
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * 跳转扫描界面
     */
    private void goScanning() {
        // Clearing the saved address stops lostRunnable from reconnecting to this scooter. Exit is
        // called before the home screen starts and this activity finishes.
        PrefUtil.putString(self, "chicAddress", "");
        SystemApplication.getInstance().Exit();
        startActivity(new Intent(self, HomeActivity.class));
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping also halts the update, even if onPause already set the flag.
        stopUpdate = true;
    }
}
