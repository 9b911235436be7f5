/*
 * Presents the settings menu. onCreate binds the back image through ButterKnife, registers the
 * screen with the application's activity list and styles the status bar. onViewClicked maps each
 * tapped row id to the activity it starts. The back image finishes the screen; every other row
 * leaves it open beneath the screen it starts. onDestroy removes the screen from the activity list
 * again.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;

/**
 * 设置页: opened by the gear on the home screen. Each row opens one setting screen; those screens
 * bind BluetoothLeService themselves and talk over the link the home screen made.
 */
public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.backImg)
    ImageView backImg;

    /**
     * The activity itself, used as the context for intents and for the application's activity
     * list.
     */
    private Activity self = this;

    /**
     * On Android 5.0 and above, lets the layout extend under a white status bar; on older versions
     * nothing changes.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // setStatusBarColor only takes effect with the translucent flag cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, which these steps arrange.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Content is laid out as if the status bar were absent, so the layout itself must
            // leave room at the top.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        setTranslucentStatus(true);
        // Dark status bar text where the ROM allows it; LightStatusBarUtil leaves other ROMs alone.
        LightStatusBarUtil.setLightStatusBar(self, true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the AddActivity call in onCreate.
        SystemApplication.getInstance().RemoveActivity(self);
    }

    @OnClick({R.id.backImg, R.id.deviceInfoLy, R.id.batteryInfoLy, R.id.sensorSettingLy, R.id.rateLimitSettingLy,
            R.id.lightModeLy, R.id.otherSettingLy, R.id.presetsFunctionLy, R.id.upgradeFirmwareLy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.deviceInfoLy:
                // Each row opens its screen with a plain intent that carries no extras.
                startActivity(new Intent(self, DeviceInfoActivity.class));
                break;
            case R.id.batteryInfoLy:
                startActivity(new Intent(self, BatteryInfoActivity.class));
                break;
            case R.id.sensorSettingLy:
                startActivity(new Intent(self, SensorSettingActivity.class));
                break;
            case R.id.rateLimitSettingLy:
                startActivity(new Intent(self, RateLimitingActivity.class));
                break;
            case R.id.lightModeLy:
                startActivity(new Intent(self, LightModeActivity.class));
                break;
            case R.id.otherSettingLy:
                startActivity(new Intent(self, OtherSettingActivity.class));
                break;
            case R.id.presetsFunctionLy:
                startActivity(new Intent(self, PresetsFunctionActivity.class));
                break;
            case R.id.upgradeFirmwareLy:
                startActivity(new Intent(self, UpgradeFirmwareActivity.class));
                break;
        }
    }
}
