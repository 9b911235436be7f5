/*
 * Runs the scooter settings screen: auto power-off time, distance unit, sliding start, remote
 * shutdown and factory restore. onCreate restores saved preferences into the controls, gets the
 * shared Qkprotocol with this screen's callbacks, and checks the location permission. A granted
 * permission leads to initBluetoothAdapter, which either asks the user to enable Bluetooth or
 * binds BluetoothLeService. Control changes build frames with qkprotocol and write them only while
 * the service reference is set. Frames from the scooter arrive as broadcasts between onResume and
 * onPause. They are parsed by qkprotocol, which calls back into ScooterCall and QkScooterCallback
 * to update the switches and seek bar.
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
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.dalnovel.self_balancingscooters.protocol.ScooterCall;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.HexUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.jaygoo.widget.RangeSeekBar;
import com.kyleduo.switchbutton.SwitchButton;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OtherSettingActivity extends AppCompatActivity {

	private static final String TAG = OtherSettingActivity.class.getSimpleName();

	@BindView(R.id.backImg)
	ImageView backImg;
	@BindView(R.id.unitSettingLy)
	LinearLayout unitSettingLy;
	@BindView(R.id.unitSettingTv)
	TextView unitSettingTv;
	@BindView(R.id.restoreBtn)
	Button restoreBtn;
	@BindView(R.id.autoClosedSb)
	SwitchButton autoClosedSb;
	@BindView(R.id.slidingStartSb)
	SwitchButton slidingStartSb;
	@BindView(R.id.slidingStartLy)
	LinearLayout slidingStartLy;
	@BindView(R.id.timeSettingLy)
	LinearLayout timeSettingLy;
	// 通信模块
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Request code shared by the permission request and the enable-Bluetooth activity;
	 * onRequestPermissionsResult and onActivityResult each check it.
	 */
	private static final int REQUEST_ENABLE_BT = 12;
	private Qkprotocol qkprotocol;
	/**
	 * Created while the activity is built on the main thread, so lostRunnable runs on the UI
	 * thread; it only ever delays the reconnect attempt by 500 ms.
	 */
	private Handler mHandler = new Handler();
	@BindView(R.id.timeSettingRsb)
	RangeSeekBar timeSettingRsb;

	private Activity self = this;
	/**
	 * Written only by mGattUpdateReceiver and read by lostRunnable. Its default of 0 equals
	 * BluetoothProfile.STATE_DISCONNECTED, so before any broadcast the link counts as
	 * disconnected.
	 */
	private int mConnectionState;
	/**
	 * Auto power-off time in minutes read from the "set_close_time" preference; 0 means auto
	 * power-off is off.
	 */
	private int savedCloseTime;

	// 绑定服务
	private void bindService() {
		Intent gattServiceIntent = new Intent(self, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	/**
	 * Returns early if the service never connected. Otherwise it unbinds and also stops the
	 * service, so leaving this screen ends the Bluetooth service instance.
	 */
	private void unBindService() {
		if (mBluetoothLeService == null) {
			return;
		}
		unbindService(mServiceConnection);
		mBluetoothLeService.stopSelf();
	}

	// 解析收到的数据
	public void parseRecDate(byte[] byte_data) {
		// Parsing produces no return value; results reach this screen through the ScooterCall and
		// QkScooterCallback handlers registered on qkprotocol.
		qkprotocol.parseScooterRespond(byte_data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_setting);
		ButterKnife.bind(this);
		// Adds this activity to the application's list; onDestroy removes it again.
		SystemApplication.getInstance().AddActivity(self);
		// Keeps the display on while this screen is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
		}
		// Light status bar mode is turned on for each recognised ROM type and turned off for NA;
		// any other value leaves the bar unchanged.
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

		// initView runs before qkprotocol is assigned. Its listeners reach qkprotocol only after
		// mBluetoothLeService is set, which happens later through binding.
		initView();

		// Passes the callback here, and onResume sets it again through setmCallback each time the
		// screen returns to the foreground.
		qkprotocol = Qkprotocol.getInstance(self, qkScooterCallback);
		qkprotocol.setScooterCall(new ScooterCall() {
			@Override
			public void autoCloseTime(int min) {
				// Maps minutes reported by the scooter to seek bar positions 0 to 5. For most
				// values the position is min / 5, so 20 minutes gives position 4. 30 is a special
				// case, because 30 / 5 would give 6, beyond the last position 5.
				if (min == 30) {
					timeSettingRsb.setValue(5);
				} else {
					timeSettingRsb.setValue(min / 5);
				}
			}

			@Override
			public void turnDirEnable(int onOff) {

			}

			@Override
			public void autoBalanceCtl(int onOff) {

			}

		});

		checkPermissions();
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only this request code is handled. Each granted permission goes through
		// onPermissionGranted. A denial does nothing, so Bluetooth is never set up and every write
		// is skipped.
		if (requestCode == REQUEST_ENABLE_BT){
			if (grantResults.length > 0) {
				for (int i = 0; i < grantResults.length; i++){
					if (grantResults[i]== PackageManager.PERMISSION_GRANTED){
						onPermissionGranted(permissions[i]);
					}
				}
			}
		}
	}

	/**
	 * On Lollipop and later the layout extends under a status bar that has a set colour. On KitKat
	 * only the translucent status flag is available.
	 */
	protected void setTranslucentStatus(boolean on) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
		}else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/**
	 * Only fine location is checked. If it is already granted, Bluetooth setup starts at once.
	 * Otherwise the denied permissions are requested and the result returns through
	 * onRequestPermissionsResult.
	 */
	private void checkPermissions() {
		String[] permissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
		List<String> permissionDeniedList = new ArrayList<>();
		for (int i = 0; i < permissions.length; i++) {
			String permission = permissions[i];
			if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
				onPermissionGranted(permission);
			} else {
				permissionDeniedList.add(permission);
			}
		}
		if (!permissionDeniedList.isEmpty()) {
			String[] deniedPermissions = permissionDeniedList.toArray(new String[0]);
			ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_ENABLE_BT);
		}
	}

	private void onPermissionGranted(String permission) {
		switch (permission) {
			case Manifest.permission.ACCESS_FINE_LOCATION:
				initBluetoothAdapter();
				break;
		}
	}

	/**
	 * Without BLE support the screen shows a toast and closes. A missing or disabled adapter
	 * launches the system enable request, whose result comes back in onActivityResult.
	 */
	private void initBluetoothAdapter() {
		// 确保设备支持低功耗蓝牙特征
		if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
			ToastView.ShowText(self, getResources().getString(R.string.ble_not_supported));
			finish();
			return;
		}
		BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
			Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			// The null check stops a second bind when setup runs again after the permission or
			// enable callbacks.
			if (mBluetoothLeService == null) {
				bindService();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ENABLE_BT) {
			// A cancelled enable request only shows a toast. No service is bound, so all controls
			// stay inert.
			if (resultCode == Activity.RESULT_CANCELED) {
				ToastView.ShowText(self, getResources().getString(R.string.ble_not_open));
			} else {
				if (mBluetoothLeService == null) {
					bindService();
				}
			}
		}

	}
	// Code to manage Service lifecycle.
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		// The service is obtained through its LocalBinder. If initialize fails, the activity
		// finishes.
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				finish();
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			// Clearing the reference makes every control and dialog skip its writes until the
			// service binds again.
			if (mBluetoothLeService != null) {
				mBluetoothLeService.disconnect();
			}
			mBluetoothLeService = null;
		}
	};

	// Handles various events fired by the Service.
	// ACTION_GATT_CONNECTED: connected to a GATT server.
	// ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	// ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	// ACTION_DATA_AVAILABLE: received data from the device.  This can be a result of read or notification operations.
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		// Compares actions as literal strings. The receiver is registered only between onResume
		// and onPause, so events that arrive while the screen is paused are not seen.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("ACTION_GATT_CONNECTED".equals(action)) {
				Log.e(TAG, "*********************已连接");
				// lostRunnable only acts on STATE_DISCONNECTED.
				mConnectionState = BluetoothProfile.STATE_CONNECTED;
				// 初始化Bluetooth adapter, 通过蓝牙设备来连接
				if (mBluetoothLeService != null && !mBluetoothLeService.initialize()) {
					Log.e(TAG, "Unable to initialize Bluetooth");
				}
			} else if ("ACTION_GATT_DISCONNECTED".equals(action)) {
				Log.e(TAG, "*********************断开连接");
				// Marks the link as down, closes the GATT session and posts lostRunnable. A
				// reconnect is attempted 500 ms later only if no ACTION_GATT_CONNECTED has changed
				// the state back in the meantime.
				mConnectionState = BluetoothProfile.STATE_DISCONNECTED;
				if (mBluetoothLeService != null) {
					mBluetoothLeService.close();
				}
				ToastView.ShowText(self, getResources().getString(R.string.ble_disconnect_tip));

				// 开启计时器
				mHandler.postDelayed(lostRunnable, 500);
			} else if ("ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				Log.e(TAG, "*********************发现服务");
				if (mBluetoothLeService != null) {
					if (!mBluetoothLeService.initialize()) {
						Log.e(TAG, "Unable to initialize Bluetooth");
					}
					// Notifications are enabled only after services are discovered. Device frames
					// then arrive here as ACTION_DATA_AVAILABLE.
					mBluetoothLeService.enableTXNotification();
				}
			} else if ("ACTION_DATA_AVAILABLE".equals(action)) {
				// The raw frame travels in the "BYTE_DATA" extra. It is logged in hex and then
				// handed to the protocol parser.
				byte[] byte_data = intent.getByteArrayExtra("BYTE_DATA");
				Log.e(TAG, HexUtil.bytesToHexString(byte_data));
				parseRecDate(byte_data);
			} else if ("DEVICE_DISCONNECTED".equals(action)) {
				// Offers to go back to scanning instead of reconnecting automatically.
				showDisconnectDialog();
			}
		}
	};

	private void initView() {
		// A non-zero saved time turns the switch on, shows the time row and uses the same
		// minute-to-position mapping as autoCloseTime; for example, 15 gives position 3. These
		// calls run before any listener is attached, so restoring the state sends no frames.
		savedCloseTime = PrefUtil.getInt(self, "set_close_time", 0);
		if (savedCloseTime != 0){
			autoClosedSb.setChecked(true);
			timeSettingLy.setVisibility(View.VISIBLE);
			if (savedCloseTime == 30){
				timeSettingRsb.setValue(5);
			}else {
				timeSettingRsb.setValue(savedCloseTime / 5);
			}
		}
		// Defaults to "km". Any other stored value is shown as miles.
		String unit = PrefUtil.getString(self, "unit", "km");
		if ("km".equals(unit)){
			unitSettingTv.setText(getResources().getString(R.string.kilometre));
		}else {
			unitSettingTv.setText(getResources().getString(R.string.mile));
		}

		// Sends 1 or 0 for the sliding start switch. isSlidingStart updates this switch with
		// setCheckedNoEvent, so a state reported by the device does not come back here and send a
		// frame.
		slidingStartSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (mBluetoothLeService == null) {
					return;
				}
				if (isChecked) {
					mBluetoothLeService.writeRXCharacteristic(qkprotocol.slidingStartSwitch(1));
				} else {
					mBluetoothLeService.writeRXCharacteristic(qkprotocol.slidingStartSwitch(0));
				}
			}
		});

		// Checking the switch only shows the time row. No frame is sent until the seek bar is
		// moved.
		autoClosedSb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton view, boolean isChecked) {
				if (isChecked){
					timeSettingLy.setVisibility(View.VISIBLE);
				}else {
					timeSettingLy.setVisibility(View.GONE);
					// 0 turns auto power-off off: the scooter's frames then report 0, which initView
					// restores as off
					if (mBluetoothLeService != null) {
						mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(0));
					}
				}
			}
		});

		// Positions map to minutes 1, 5, 10, 15, 20 and 30, so the last position sends 30 rather
		// than 25. autoCloseTime and initView apply the inverse mapping.
		timeSettingRsb.setOnRangeChangedListener(new MySeekBarRangListener() {
			@Override
			public void onRangChange(int leftValue) {
				if (mBluetoothLeService == null) {
					return;
				}
				switch (leftValue){
					case 0:
						mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(1));
						break;
					case 1:
						mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(5));
						break;
					case 2:
						mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(10));
						break;
					case 3:
						mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(15));
						break;
					case 4:
						mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(20));
						break;
					case 5:
						mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedTimeSetting(30));
						break;
				}
			}
		});
	}

	/**
	 * Confirming leads to goScanning. Cancelling, tapping outside or pressing back only dismisses
	 * the dialog.
	 */
	public void showDisconnectDialog() {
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
		cancelTv.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}

	/**
	 * Overwrites the saved "chicAddress", which lostRunnable reads for reconnects, then calls the
	 * application's Exit before starting HomeActivity.
	 */
	private void goScanning() {
		PrefUtil.putString(self, "chicAddress", "");
		SystemApplication.getInstance().Exit();
		startActivity(new Intent(self, HomeActivity.class));
	}

	/**
	 * Shows a bottom sheet with a wheel listing kilometres and miles, in that order. Confirming
	 * stores the choice and sends the unit to the scooter.
	 */
	public void showUnitWheelDialog() {
		List<String> unitList = Arrays.asList(new String[]{
				getResources().getString(R.string.kilometre),
				getResources().getString(R.string.mile)
		});
		View view = LayoutInflater.from(self).inflate(R.layout.wheelview_normal, null);
		final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
		Button confirmBtn = view.findViewById(R.id.confirmBtn);
		WheelView wheelView = view.findViewById(R.id.identifyWheel);
		wheelView.setWheelAdapter(new ArrayWheelAdapter(self));
		wheelView.setSkin(WheelView.Skin.None);
		wheelView.setWheelData(unitList);
		WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
		style.selectedTextColor = Color.parseColor("#333333");
		style.textColor = Color.parseColor("#999999");
		style.selectedTextSize = 20;
		style.textSize = 14;
		style.holoBorderColor = Color.parseColor("#E2E2E2");
		wheelView.setStyle(style);
		dialog.setTitle("");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		confirmBtn.setOnClickListener(v -> {
			// The wheel position indexes unitList directly, because the wheel was filled from that
			// same list.
			String selectedUnit = unitList.get(wheelView.getCurrentPosition());
			unitSettingTv.setText(selectedUnit);
			if (getResources().getString(R.string.kilometre).equals(selectedUnit)){
				PrefUtil.putString(self, "unit", "km");
			}else {
				PrefUtil.putString(self, "unit", "miles");
			}
			// Position 0 is kilometres and 1 is miles, the same order as unitList. The
			// preference is chosen by the displayed text and stored as "km" or "miles". initView
			// treats anything other than "km" as miles.
			if (mBluetoothLeService != null) {
				if (wheelView.getCurrentPosition() == 0){
					mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(0));
				}else if (wheelView.getCurrentPosition() == 1){
					mBluetoothLeService.writeRXCharacteristic(qkprotocol.unitSwitch(1));
				}
			}
			dialog.dismiss();
		});

		// Anchors the dialog to the bottom at full screen width. A y of -20 shifts it from the
		// bottom edge, and the height follows its content.
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.AnimBottom);
		WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
		attrs.x = 0;
		attrs.y = -20;
		attrs.width = getResources().getDisplayMetrics().widthPixels;
		attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(attrs);
		dialog.show();
	}

	/**
	 * Confirming sends closedSetting(1) only while the service is bound. The dialog closes either
	 * way.
	 */
	public void showClosedScooterDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
		TextView contentTv = view.findViewById(R.id.contentTv);
		TextView cancelTv = view.findViewById(R.id.cancelTv);
		TextView confirmTv = view.findViewById(R.id.confirmTv);
		contentTv.setText(getResources().getString(R.string.confirm_to_remote_closed_vehicle));
		confirmTv.setText(getResources().getString(R.string.confirm));
		cancelTv.setText(getResources().getString(R.string.cancel));
		contentTv.setGravity(Gravity.CENTER);
		final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
		dialog.setTitle("");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		confirmTv.setOnClickListener(v -> {
			if (mBluetoothLeService != null) {
				mBluetoothLeService.writeRXCharacteristic(qkprotocol.closedSetting(1));
			}
			dialog.dismiss();
		});
		cancelTv.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}

	/**
	 * Confirming sends restoreSetting(1) when bound. It then always saves 5 minutes to
	 * "set_close_time" and moves the seek bar to position 1, which is 5 minutes under the position
	 * mapping, even when no frame was sent.
	 */
	public void showRestoreDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
		TextView contentTv = view.findViewById(R.id.contentTv);
		TextView cancelTv = view.findViewById(R.id.cancelTv);
		TextView confirmTv = view.findViewById(R.id.confirmTv);
		contentTv.setText(getResources().getString(R.string.confirm_to_return_to_factory));
		confirmTv.setText(getResources().getString(R.string.confirm));
		cancelTv.setText(getResources().getString(R.string.cancel));
		contentTv.setGravity(Gravity.CENTER);
		final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
		dialog.setTitle("");
		dialog.setContentView(view);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		confirmTv.setOnClickListener(v -> {
			if (mBluetoothLeService != null) {
				mBluetoothLeService.writeRXCharacteristic(qkprotocol.restoreSetting(1));
			}
			PrefUtil.putInt(self, "set_close_time", 5);
			timeSettingRsb.setValue(1);
			dialog.dismiss();
		});
		cancelTv.setOnClickListener(v -> dialog.dismiss());
		dialog.show();
	}

	/**
	 * Of these handlers, only errorMsg, scooterModel and isSlidingStart change anything on this
	 * screen; the rest are empty.
	 */
	private QkScooterCallback qkScooterCallback = new QkScooterCallback() {
		@Override
		public void calibration(Boolean valid) {

		}

		@Override
		public void load(int inMin, int inMax) {

		}

		@Override
		public void loadValue(int inCurrent) {

		}

		@Override
		public void firstColor(int ucRGBGreen, int ucRGBRed, int ucRGBBlue) {

		}

		@Override
		public void secondColor(int ucRGBGreen, int ucRGBRed, int ucRGBBlue) {

		}

		@Override
		public void thirdColor(int ucRGBGreen, int ucRGBRed, int ucRGBBlue) {

		}

		@Override
		public void fourthColor(int ucRGBGreen, int ucRGBRed, int ucRGBBlue) {

		}

		@Override
		public void errorMsg(String errorMsg) {
			DialogUtil.showAlarmDialog(self, errorMsg);
		}

		@Override
		public void sensitivity(int horSense, int turnSense) {

		}

		@Override
		public void scooterModel(int model, String rawModel, String version) {
			// Model 1 shows the sliding start row and model 2 hides it. Model 3 makes the switch
			// itself visible. Any other model leaves the views as they are.
			switch (model){
				case 1:
					slidingStartLy.setVisibility(View.VISIBLE);
					break;
				case 2:
					slidingStartLy.setVisibility(View.GONE);
					break;
				case 3:
					slidingStartSb.setVisibility(View.VISIBLE);
					break;
			}
		}

		@Override
		public void scooterElectricity(int inElectricity) {

		}

		@Override
		public void scooterRate(double rate) {

		}

		@Override
		public void scooterMileage(double totalMileage, double mCurrentMileage, int mOdometer) {

		}

		@Override
		public void scooterRateLimiting(int limitValue) {

		}

		@Override
		public void deviceInfo(int inLeftMotorTemperature, int inRightMotorTemperature, int inBatteryTemperature, String inElectricCurrent, String inHardwareVersion, String inSoftwareVersion) {

		}

		@Override
		public void deviceInfo_v2(String capacity, String voltage, String current, String batteryType, String hardwareVersion, String softwareVersion) {

		}

		@Override
		public void workMode(int workMode) {

		}

		@Override
		public void lightMode(int lightModel) {

		}

		@Override
		public void isLightEffectStart(Boolean isLightEffect) {

		}

		@Override
		public void isBatteryCharging(Boolean isBatteryCharging) {

		}

		@Override
		public void isSlidingStart(Boolean isSlidingStart) {
			// setCheckedNoEvent updates the switch without firing its listener, so no frame is
			// echoed back to the scooter.
			if (isSlidingStart) {
				slidingStartSb.setCheckedNoEvent(true);
			} else {
				slidingStartSb.setCheckedNoEvent(false);
			}
		}

		@Override
		public void isSpeedLimitingStart(Boolean isSpeedLimitingStart) {

		}

		@Override
		public void customColorEnabled(boolean valid) {

		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		// The callback is set again here and the receiver is registered. onPause unregisters it,
		// so the two calls must stay paired.
		qkprotocol.setmCallback(qkScooterCallback);
		registerReceiver(mGattUpdateReceiver, BleCst.getIntentFilter());
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(mGattUpdateReceiver);
	}

	@Override
	protected void onDestroy() {
		// Unbinding also stops the service. Any OkHttp requests tagged with this activity are
		// cancelled.
		super.onDestroy();
		SystemApplication.getInstance().RemoveActivity(self);
		unBindService();
		OkHttpUtils.getInstance().cancelTag(self);
	}

	// 计时器
	Runnable lostRunnable = new Runnable() {
		@Override
		public void run() {
			if (mConnectionState == BluetoothProfile.STATE_DISCONNECTED && mBluetoothLeService != null){
				mBluetoothLeService.connect(PrefUtil.getString(self, "chicAddress", ""));
			}
		}
	};

	/**
	 * closedBtn has no bound field and is reached only through this click handler.
	 */
	@OnClick({R.id.backImg, R.id.unitSettingLy, R.id.restoreBtn, R.id.closedBtn})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.backImg:
				finish();
				break;
			case R.id.closedBtn:
				showClosedScooterDialog();
				break;
			case R.id.unitSettingLy:
				showUnitWheelDialog();
				break;
			case R.id.restoreBtn:
				showRestoreDialog();
				break;
		}
	}
}
