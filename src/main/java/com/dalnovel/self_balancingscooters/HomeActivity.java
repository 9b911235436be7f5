/*
 * Home screen of the app. Pressing the start button checks storage and location permissions, turns
 * Bluetooth on and binds BluetoothLeService. After that, SimpleEvent messages received through
 * EventBus swap the scanning, connecting and scooter fragments inside the container. Subscription
 * runs from onResume to onPause, so these swaps happen only while the activity is in the
 * foreground. On create it also asks the server whether a newer app version exists. If so, it can
 * download the APK with a progress dialog, and it opens the installer only when the signing
 * certificates match those of the installed app. A side menu popup links to the account, record
 * and information screens.
 */
package com.dalnovel.self_balancingscooters;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.dalnovel.self_balancingscooters.dialog.EasyDialog.EasyDialog;
import com.dalnovel.self_balancingscooters.dialog.EasyDialog.utils.EasyUtils;
import com.dalnovel.self_balancingscooters.event.SimpleEvent;
import com.dalnovel.self_balancingscooters.fragment.HomeConnectingFragment;
import com.dalnovel.self_balancingscooters.fragment.HomeQKscooterFragment;
import com.dalnovel.self_balancingscooters.fragment.HomeScanningFragment;
import com.dalnovel.self_balancingscooters.imageloader.EImageLoader;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.FileCallBack;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.protocol.IProtocol;
import com.dalnovel.self_balancingscooters.protocol.ProtocolFactory;
import com.dalnovel.self_balancingscooters.protocol.ProtocolManager;
import com.dalnovel.self_balancingscooters.protocol.QkScooterCallback;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.ParseUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.dalnovel.self_balancingscooters.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Other code can reach the bound service and the Bluetooth adapter through the public getters.
 * Both return null until Bluetooth setup and service binding have finished.
 */
public class HomeActivity extends AppCompatActivity {
    private static final String TAG = HomeActivity.class.getSimpleName();
    /**
     * This is static, so it survives across instances of this activity for the life of the
     * process. It becomes true on the first GO_QK_SCOOTER event and is never reset here, and
     * onStart reads it to decide whether the settings icon shows.
     */
    private static boolean findDevice = false;

    /**
     * onEvent matches codes 1 to 3 against SimpleEvent.eventType to pick a fragment; no case there
     * matches GO_SETTING.
     */
    private static final int GO_CONNECT = 0x1;
    private static final int GO_QK_SCOOTER = 0x2;
    private static final int GO_SCANNING = 0x3;
    private static final int GO_SETTING = 0x4;
    /**
     * This code serves both as the permission request code and as the request code for the
     * enable-Bluetooth intent. The two results arrive in different callbacks, so they don't clash.
     */
    private static final int REQUEST_ENABLE_BT = 0XC;

    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.startRidingBtn)
    Button startRidingBtn;
    @BindView(R.id.menuImg)
    ImageView menuImg;
    @BindView(R.id.settingImg)
    ImageView settingImg;
    @BindView(R.id.homeLy)
    LinearLayout homeLy;
    /**
     * One instance of each fragment is made with the activity and reused on every replace. Index 0
     * is scanning, 1 is connecting and 2 is the scooter screen, the same order that onEvent and
     * onServiceConnected rely on.
     */
    private final Fragment[] TAB_FRAGMENT = {
            new HomeScanningFragment(),
            new HomeConnectingFragment(),
            new HomeQKscooterFragment()
    };


    /**
     * Filled from the server response in checkNewVersion. The confirm button in doNewVersionUpdate
     * reads its "url" entry, and that dialog is only opened from the same response handler.
     */
    private Map<String, String> mVersionMap = new HashMap<>();
    /**
     * A new progress dialog is created per download; downFile shows it, and down or onError closes
     * it.
     */
    private ProgressDialog mProgressDlg;
    /**
     * The Handler is built while the activity object is constructed, so it posts to the main
     * thread; down uses it to touch the UI.
     */
    private Handler mHandler = new Handler();
    private ImageLoader mImageLoader;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeService mBluetoothLeService;
    private Qkprotocol qkprotocol;
    /**
     * Alias for the activity, used as the Context inside anonymous classes and lambdas.
     */
    private Activity self = this;
    // 创建弹窗
    private EasyDialog easyDialog;
    /**
     * Both permission dialogs reconfigure this same builder and then create a new easyDialog.
     * Their click lambdas read the field, so they always dismiss the latest dialog.
     */
    private EasyDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Binding must follow setContentView, because it looks up the annotated views in the
        // inflated layout.
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        mImageLoader = ImageLoader.getInstance();
        // Keeps the display on while this screen is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        builder = new EasyDialog.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            setTranslucentStatus(true);
        }
        // Dark status bar icons are turned on for the recognized ROM types and off for NA, to suit
        // the white status bar set below. A value matching no case leaves the setting alone.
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
        // The "notice" preference defaults to true and turns false only when the user ticks the
        // checkbox in the update dialog and picks later.
        if (PrefUtil.getBoolean(self, "notice", true)) {
            checkNewVersion();
        }
        // 初始化协议
        qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
    }

    /**
     * Only logs the name of each loaded protocol. It runs right after syncProtocols once storage
     * write permission is granted, so an empty list shows that nothing was loaded.
     */
    private void loadProtocols() {
        List<IProtocol> protocols = ProtocolFactory.getFactory(self).loadAll();
        if (protocols != null && protocols.size() != 0) {
            for (IProtocol ip : protocols) { // 打印输出
                Log.w("++++++", ip.getName());
            }
        } else {
            Log.e(TAG, "no protocol loaded!"); // 没有load到任何协议, 明显是程序错误...
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // findDevice is static, so a new instance of this activity still shows the settings icon
        // once a scooter has connected.
        if (!findDevice) {
            settingImg.setVisibility(View.INVISIBLE);
        } else {
            settingImg.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置透明状态栏
     */
    protected void setTranslucentStatus(boolean on) {
        // From Lollipop on, the translucent flag is cleared; the layout instead extends behind a
        // status bar that the app paints white. On KitKat, only the translucent flag is available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();/**注册事件接收*/
        // EventBus rejects registering the same subscriber twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(self)) {
            EventBus.getDefault().register(self);
        }
    }

    /**
     * 弹出侧边Menu
     */
    private void showPopupWindow() {
        // A new popup is inflated on every menu tap, so the account name and avatar are read from
        // preferences each time.
        LayoutInflater mLayoutInflater = (LayoutInflater) self.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = mLayoutInflater.inflate(R.layout.popup_sliding, null);
        final PopupWindow popupWindow = new PopupWindow(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // set popupWindow 可交互
        popupWindow.setFocusable(true);
        // 点击 popupWindow之外 popupWindow消失
        popupWindow.setOutsideTouchable(true);
        // 当存在虚拟键盘时 设置popupWindow不被键盘遮挡
        popupWindow.setClippingEnabled(false);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // 侧滑动画
        popupWindow.setAnimationStyle(R.style.AnimLeft);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置Activity的背景透明度
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims the activity behind the menu to 30% opacity; the dismiss listener puts it back to
        // 1. Every menu item dismisses the popup after starting its screen, so the dim is always
        // undone.
        params.alpha = 0.3f;
        getWindow().setAttributes(params);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getWindow()
                        .getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        LinearLayout userLayout = contentView.findViewById(R.id.userLy);
        LinearLayout trackLayout = contentView.findViewById(R.id.trackLy);
        LinearLayout feedbackLayout = contentView.findViewById(R.id.feedbackLy);
        LinearLayout manualLayout = contentView.findViewById(R.id.manualLy);
        LinearLayout aboutLayout = contentView.findViewById(R.id.aboutLy);
        LinearLayout updateLayout = contentView.findViewById(R.id.updateLy);
        LinearLayout helpLayout = contentView.findViewById(R.id.helpLy);
        LinearLayout privateLayout = contentView.findViewById(R.id.privateLy);
        LinearLayout userRuleLayout = contentView.findViewById(R.id.userRuleLy);
        LinearLayout logoutLayout = contentView.findViewById(R.id.logoutly);
        // The logout row is hidden, so its listener below can't be reached from the UI.
        logoutLayout.setVisibility(View.GONE);
        RoundedImageView headImg = contentView.findViewById(R.id.headImg);
        TextView accountTv = contentView.findViewById(R.id.accountTv);
        accountTv.setText(PrefUtil.getString(self, "userName", ""));
        // With no stored logo path, the bundled default avatar is shown. Otherwise the path is
        // appended to the server base address and loaded, with the same default used as
        // placeholder.
        if ("".equals(PrefUtil.getString(self, "logo", ""))) {
            headImg.setImageDrawable(getResources().getDrawable(R.drawable.img_tx));
        } else {
            String url = "http://app.scooter.example:8888/" + PrefUtil.getString(self, "logo", "");
            mImageLoader.displayImage(url, headImg, new EImageLoader(self).getDisplayImageOptions(R.drawable.img_tx));
        }
        // 编辑个人资料
        userLayout.setOnClickListener(v -> {
            startActivity(new Intent(self, UserActivity.class));
            popupWindow.dismiss();
        });
        trackLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, RecordsActivity.class));
            popupWindow.dismiss();
        });
        // 用戶反饋
        feedbackLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, FeedbackActivity.class));
            popupWindow.dismiss();
        });
        // 操作指南
        manualLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, OperationManualActivity.class));
            popupWindow.dismiss();
        });
        // 關於CHIC
        aboutLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, AboutChicActivity.class));
            popupWindow.dismiss();
        });
        // 检查更新
        updateLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, UpgradeSoftwareActivity.class));
            popupWindow.dismiss();
        });
        // 帮助中心
        helpLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, HelpActivity.class));
            popupWindow.dismiss();
        });
        // 用戶協議
        userRuleLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, AgreementActivity.class));
            popupWindow.dismiss();
        });
        // 隱私政策
        privateLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, UserPrivacyActivity.class));
            popupWindow.dismiss();
        });
        // 退出账号
        logoutLayout.setOnClickListener(view -> {
            startActivity(new Intent(self, webViewActivity.class));
            popupWindow.dismiss();
        });

        // Anchored to the root layout at the start edge with full height. update() applies the
        // settings made after construction.
        popupWindow.showAtLocation(homeLy, Gravity.START, 0, 0);
        popupWindow.update();
    }

    /**
     * Switches the container fragment by event type and ignores any other type. The same fragment
     * instances are replaced in each time, so they keep their fields between switches.
     */
    @Subscribe
    public void onEvent(SimpleEvent simpleEvent) {
        if (simpleEvent == null) {
            return;
        }
        switch (simpleEvent.eventType) {
            case GO_SCANNING: // 开始扫描
                settingImg.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
                break;
            case GO_CONNECT: // 开始连接
                settingImg.setVisibility(View.GONE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[1]).commit();
                break;
            case GO_QK_SCOOTER: // 连接成功
                // Remembers the connection so that onStart in later runs of this activity keeps
                // the settings icon visible.
                findDevice = true;
                settingImg.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[2]).commit();
                break;
        }
    }

    /**
     * Filled by checkPermissions. showDialog reads it to build the message, and accessPermissions
     * passes it as the request array.
     */
    List<String> permissionDeniedList = new ArrayList<>();

    /**
     * Permissions already granted take effect at once through onPermissionGranted, and the rest
     * are collected. For example, with storage granted and location denied, protocols sync now and
     * the list becomes FINE and COARSE location, so the explanation dialog opens. Its confirm
     * button requests only those two.
     */
    private void checkPermissions() {
        // 定位权限为必须权限，用户如果禁止，则每次进入都会申请
        String[] permissions = {
                WRITE_EXTERNAL_STORAGE,
                READ_EXTERNAL_STORAGE,
                ACCESS_FINE_LOCATION,
                ACCESS_COARSE_LOCATION
        };
        // Cleared so that entries from an earlier tap are not requested again after they were
        // granted.
        permissionDeniedList.clear();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted(permission);
            } else {
                permissionDeniedList.add(permission);
            }
        }
        if (!permissionDeniedList.isEmpty()) {//被禁的权限不为空
            showDialog();
        }
    }

    /**
     * Only fine location and storage write start any work; read storage and coarse location have
     * no case. Fine location hides the start button and begins Bluetooth setup, while storage
     * write syncs and loads protocols.
     */
    private void onPermissionGranted(String permission) {
        switch (permission) {
            case ACCESS_FINE_LOCATION:
                startRidingBtn.setVisibility(View.GONE);
                initBluetoothAdapter();
                break;
            case WRITE_EXTERNAL_STORAGE:
                // 同步协议
                ProtocolManager.getManager(self).syncProtocols(true);
                // 加载支持的协议
                loadProtocols();
                break;
        }
    }

    /**
     * Only the permissions still denied are requested; the answer comes back in
     * onRequestPermissionsResult.
     */
    private void accessPermissions() {
        ActivityCompat.requestPermissions(
                this,
                permissionDeniedList.toArray(new String[0]),
                REQUEST_ENABLE_BT
        );
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permissions and grantResults arrays are parallel, so index i pairs each result with
        // its permission. A denial that the system can still ask about again (rationale true) does
        // nothing here until the user taps start again.
        if (requestCode == REQUEST_ENABLE_BT && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    onPermissionGranted(permissions[i]);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        // On API 23 and up, a denial combined with a false rationale flag means
                        // the system will not show the request again. The user is sent to the app
                        // details screen instead. The dialog is shown once, and the loop goes on
                        // to the results later in the array.
                        boolean shouldShowRequest = shouldShowRequestPermissionRationale(permissions[i]);
                        if (!shouldShowRequest && (easyDialog == null || !easyDialog.isShowing())) {
                            builder.setContentView(R.layout.dialog_warm_tip)
                                    .addCustomAnimation(Gravity.BOTTOM, true)
                                    .setCancelable(true)
                                    .setText(R.id.tv_title, "开启权限")
                                    .setText(R.id.tv_content, "请前往应用详情界面打开所需权限")
                                    .setTextColor(R.id.tv_confirm, ContextCompat.getColor(this, R.color.white))
                                    .setBackground(R.id.tv_confirm, ContextCompat.getDrawable(this, R.drawable.shape_confirm_bg))
                                    .setWidthAndHeight(EasyUtils.dp2px(this, 320), ViewGroup.LayoutParams.WRAP_CONTENT)
                                    .setOnClickListener(R.id.tv_cancel, v -> easyDialog.dismiss())
                                    .setOnClickListener(R.id.tv_confirm, v -> {
                                        easyDialog.dismiss();
                                        // The package: scheme makes the settings screen open this
                                        // app's own details page.
                                        Uri uri = Uri.parse("package:" + getPackageName());
                                        startActivity(new Intent(ACTION_APPLICATION_DETAILS_SETTINGS, uri));
                                    })
                                    .setOnCancelListener(dialog -> {
                                    })
                                    .setOnDismissListener(dialog -> {
                                    });
                            easyDialog = builder.create();
                            easyDialog.show();
                        }
                    }
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This is the answer to the enable-Bluetooth request sent by initBluetoothAdapter. If the
        // user refuses, a toast is shown and no service is bound. Otherwise the service is bound
        // if it isn't bound yet.
        if (requestCode == REQUEST_ENABLE_BT) {
            if (resultCode == RESULT_CANCELED) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
            } else {
                // 如果蓝牙服务未绑定则绑定
                if (mBluetoothLeService == null) {
                    bindService();
                }
            }
        }
    }

    /**
     * A device without BLE support gets a toast and the activity closes. A missing or disabled
     * adapter leads to the system enable prompt, whose answer goes to onActivityResult. An enabled
     * adapter binds the service right away.
     */
    private void initBluetoothAdapter() {
        // Use this check to determine whether this device supports BLE.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
            finish();
            return;
        }
        // Initializes a Bluetooth adapter.  For API level 18 and above, get a reference to
        // BluetoothAdapter through BluetoothManager.
        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            // 弹出对话框提示用户是否打开
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else {
            // 如果蓝牙服务未绑定则绑定
            if (mBluetoothLeService == null) {
                bindService();
            }
        }
    }

    /**
     * BIND_AUTO_CREATE starts the service if it isn't running. The service reference only arrives
     * later in onServiceConnected, so mBluetoothLeService stays null until then.
     */
    private void bindService() {
        Intent mServiceIntent = new Intent(self, BluetoothLeService.class);
        bindService(mServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
    }

    /**
     * Runs only if the connection has delivered a service; it both unbinds and asks the service to
     * stop itself.
     */
    private void unBindService() {
        //取消绑定自定义服务
        if (mBluetoothLeService != null) {
            unbindService(mServiceConnection);
            mBluetoothLeService.stopSelf();
        }
    }

    /**
     * onServiceConnected takes the service from the LocalBinder and initializes it, then shows the
     * scanning fragment. onServiceDisconnected clears the reference, so a later pass through
     * initBluetoothAdapter or onActivityResult binds again.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
            // If initialize fails, the user gets a toast and finish() is called. The fragment
            // replace below still runs in the same callback.
            if (!mBluetoothLeService.initialize()) {
                ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
                settingImg.setVisibility(View.GONE);
                finish();
            }
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
            settingImg.setVisibility(View.GONE);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            if (mBluetoothLeService != null) {
                mBluetoothLeService.disconnect();
            }
            mBluetoothLeService = null;
        }
    };

    public BluetoothLeService getBluetoothLeService() {
        return mBluetoothLeService;
    }

    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    /**
     * ButterKnife sends taps on the three bound views here. The start button goes through the
     * permission check rather than straight to Bluetooth.
     */
    @OnClick({R.id.startRidingBtn, R.id.menuImg, R.id.settingImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.startRidingBtn:
                // 检查权限后开始连接设备
                checkPermissions();
                break;
            case R.id.menuImg:
                // 弹出menu选择框
                showPopupWindow();
                break;
            case R.id.settingImg:
                startActivity(new Intent(self, SettingActivity.class));
                break;
        }
    }

    /**
     * Posts a JSON body with the language, app id and stored token (an empty string when none is
     * saved). The request is tagged with the activity so that onDestroy can cancel it. Network
     * errors are ignored without notice.
     */
    private void checkNewVersion() {
        /**
         * 执行网络请求
         */
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
            jsonObject.put("appId", "YOUR_APP_ID");
            jsonObject.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://app.scooter.example:8888/app/checkAppVersion");
        OkHttpUtils
                .postString()
                .url("http://app.scooter.example:8888/app/checkAppVersion")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String reponse, int id) {
                        Log.e(TAG, reponse);
                        int resultCode = JsonUtil.codeResult(reponse);
                        // A result code of 8001 means version data is present. A dialog appears
                        // only if versionCode is numeric and greater than the running app's, for
                        // example "12" against 10. A value such as "12a" fails isNumeric and shows
                        // nothing.
                        if (8001 == resultCode) {
                            // 获取到版本信息
                            mVersionMap = JsonUtil.versionResult(reponse);
                            String remark = JsonUtil.versionRemarkResult(reponse);
                            if (ParseUtil.isNumeric(mVersionMap.get("versionCode")) &&
                                    Integer.parseInt(mVersionMap.get("versionCode")) > AppUtil.versionCode) {
                                // 更新
                                doNewVersionUpdate(remark);
                            }
                        }
                    }
                });
    }

    /**
     * Confirm prepares a horizontal progress dialog, starts the download from the base address
     * plus the server's "url" entry and closes this dialog. Cancel with the checkbox ticked turns
     * off future checks at startup.
     */
    private void doNewVersionUpdate(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        CheckBox selectCb = view.findViewById(R.id.selectCb);
        contentTv.setText(content);
        confirmTv.setText(getResources().getString(R.string.update_right_now));
        cancelTv.setText(getResources().getString(R.string.next_update));
        contentTv.setGravity(Gravity.LEFT);

        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            // A fresh progress dialog is created for each confirm. downFile shows it, and down or
            // a failed download closes it.
            mProgressDlg = new ProgressDialog(self);
            mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDlg.setIndeterminate(false);
            mProgressDlg.setTitle(getResources().getString(R.string.downloading));
            String downloadUrl = "http://app.scooter.example:8888/" + mVersionMap.get("url");
            downFile(downloadUrl);
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> {
            if (selectCb.isChecked()) { // 选中之后  不在提示
                PrefUtil.putBoolean(self, "notice", false);
            }
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Downloads with a GET into the external storage root as chic.apk; any earlier file of that
     * name is the target. The request has no tag, so onDestroy's cancelTag does not stop it.
     */
    private void downFile(final String url) {
        mProgressDlg.show();
        OkHttpUtils.get().url(url).build().execute(new FileCallBack(
                Environment.getExternalStorageDirectory().getAbsolutePath(), "chic.apk") {

            @Override
            public void onError(Call call, Exception e, int id) {
                mProgressDlg.dismiss();
                ToastView.ShowText(self, getResources().getString(R.string.download_failure));
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                // The callback's progress fraction is scaled to percent and truncated, so 0.425
                // shows as 42 and 0.999 as 99.
                mProgressDlg.setProgress((int) (100 * progress));
            }

            @Override
            public void onResponse(File file, int id) {
                down(file);
            }
        });

    }

    private void down(final File file) {
        // Posting to the main-thread handler ensures the dialog is closed and the installer
        // started on the UI thread, whatever thread delivers the file callback.
        mHandler.post(() -> {
            mProgressDlg.cancel();
            update(file);
        });

    }

    /**
     * A file that fails the signature check is deleted and nothing is installed. Otherwise the
     * package-archive MIME type makes the system installer open it, and NEW_TASK starts it in its
     * own task.
     */
    private void update(File file) {
        if (!isSignedAsThisApp(file)) {
            file.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Returns false when the archive can't be parsed, has no signatures or declares a different
     * package name. Otherwise it compares the two sets of certificates: installed {A} with archive
     * {A} passes, while archive {A, B} fails. Using sets means order and repeated entries don't
     * matter.
     */
    private boolean isSignedAsThisApp(File file) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Passed to Qkprotocol.getInstance in onCreate. Every method is empty, so this activity
     * ignores the scooter data reported through it.
     */
    private final QkScooterCallback qkScooterCallback = new QkScooterCallback() {
        @Override
        public void errorMsg(String msg) {
        }

        @Override
        public void isBatteryCharging(Boolean isCharging) {
        }

        @Override
        public void lightMode(int mode) {
        }

        @Override
        public void workMode(int mode) {
        }

        @Override
        public void scooterModel(int scooterModel, String scooterModelName, String firmwareVersion) {
        }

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
        public void isLightEffectStart(Boolean isStart) {
        }

        @Override
        public void isSlidingStart(Boolean isStart) {
        }

        @Override
        public void isSpeedLimitingStart(Boolean arg) {
        }

        @Override
        public void scooterRateLimiting(int rate) {
        }

        @Override
        public void sensitivity(int slide, int steer) {
        }

        @Override
        public void load(int min, int max) {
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
        public void fourthColor(int g, int r, int b) {
        }

        @Override
        public void customColorEnabled(boolean enabled) {
        }

        @Override
        public void deviceInfo(int m1Temp, int m2Temp, int batTemp, String current, String hardware, String software) {
        }

        @Override
        public void deviceInfo_v2(String capacity, String voltage, String electric_current, String battery_type, String hardwareVersion, String softwareVersion) {
        }

        @Override
        public void calibration(Boolean isSuccess) {
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        /**取消消息接收*/
        if (EventBus.getDefault().isRegistered(self)) {
            EventBus.getDefault().unregister(self);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Bluetooth service, removes this activity from the application's list and
        // cancels requests tagged with it, such as the version check.
        unBindService();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * Records the privacy-agreement choice on both the location client and the map SDK before
     * initializing the map SDK. Any exception from initialize is printed and does not propagate.
     */
    private void initSDK(boolean agreePrivacy) {
        LocationClient.setAgreePrivacy(agreePrivacy);
        SDKInitializer.setAgreePrivacy(getApplicationContext(), agreePrivacy);
        try {
            SDKInitializer.initialize(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message always starts with location and adds the write and read storage labels for each
     * of those permissions found in the denied list. For example, denied WRITE and FINE gives the
     * location and file-write wording. Confirm requests the denied list and then dismisses; cancel
     * only dismisses.
     */
    private void showDialog() {
        StringBuilder permissionsStr = new StringBuilder("应用需要获取定位");
        for (int i = 0; i < permissionDeniedList.size(); i++) {
            String permission = permissionDeniedList.get(i);
            if (WRITE_EXTERNAL_STORAGE.equals(permission)) {
                permissionsStr.append("、文件写入");
            } else if (READ_EXTERNAL_STORAGE.equals(permission)) {
                permissionsStr.append("、文件读取");
            }
        }
        permissionsStr.append("等权限用于连接和控制平衡车");
        // contentView的子view可以在里面获取
        builder.setContentView(R.layout.dialog_warm_tip)
                .addCustomAnimation(Gravity.BOTTOM, true)
                .setCancelable(true)
                .setText(R.id.tv_title, "开启权限")
                .setText(R.id.tv_content, permissionsStr.toString())
                .setTextColor(R.id.tv_confirm, ContextCompat.getColor(this, R.color.white))
                .setBackground(R.id.tv_confirm, ContextCompat.getDrawable(this, R.drawable.shape_confirm_bg))
                .setWidthAndHeight(EasyUtils.dp2px(this, 320), ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOnClickListener(R.id.tv_cancel, v -> easyDialog.dismiss())
                .setOnClickListener(R.id.tv_confirm, v -> {
                    accessPermissions();
                    easyDialog.dismiss();
                })
                .setOnCancelListener(dialog -> {
                })
                .setOnDismissListener(dialog -> {
                });
        easyDialog = builder.create();
        easyDialog.show();
    }
}
