/*
 * Runs the password-recovery screen. onCreate binds the views through ButterKnife, registers with
 * SystemApplication, styles the status bar and then picks the starting tab by locale. Two fragment
 * instances live in TAB_FRAGMENT for the activity's lifetime and are swapped into the container
 * FrameLayout, first by locale at start and later by the two radio buttons. onDestroy removes the
 * activity from SystemApplication, pairing the AddActivity call in onCreate.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.fragment.ForgotEmailFragment;
import com.dalnovel.self_balancingscooters.fragment.ForgotPhoneFragment;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;

public class ForgotActivity extends AppCompatActivity {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.telephoneRb)
    RadioButton telephoneRb;
    @BindView(R.id.emailRb)
    RadioButton emailRb;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.logoImg)
    ImageView logoImg;

    /**
     * Alias of this, passed wherever an Activity or Context argument is needed.
     */
    private Activity self = this;

    /**
     * Built once with the activity; index 0 holds the ForgotPhoneFragment and index 1 the
     * ForgotEmailFragment, and every replace call below reuses these same two instances.
     */
    private final Fragment[] TAB_FRAGMENT = new Fragment[]{
            new ForgotPhoneFragment(), new ForgotEmailFragment(),
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy, so SystemApplication drops the activity again
        // when it is destroyed.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //顶部状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // setTranslucentStatus checks the API level again: on KitKat it only sets the
            // translucent flag, and from Lollipop on it draws a white status bar instead.
            setTranslucentStatus(true);
        }
        // Each of the three named ROM types calls setLightStatusBar with true and NA calls it with
        // false; any other returned value leaves the status bar as set above.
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
            default:
                break;
        }

        // A Chinese locale starts on index 0 with the logo drawable and the telephone button
        // checked; any other locale starts on index 1 with logo_e and the email button checked, so
        // the checked button matches the fragment shown.
        if (AppUtil.isChinese(self)) {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.container, TAB_FRAGMENT[0]).commit();
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            telephoneRb.setChecked(true);
        } else {
            getSupportFragmentManager().beginTransaction().replace(
                    R.id.container, TAB_FRAGMENT[1]).commit();
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
            emailRb.setChecked(true);
        }
    }

    /**
     * 沉浸状态栏
     */
    protected void setTranslucentStatus(boolean on) {

        // From Lollipop on, the translucent flag is cleared and the layout extends under the bar,
        // which is painted colorWhite; KitKat only supports the translucent flag.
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

    @OnClick({R.id.backImg, R.id.telephoneRb, R.id.emailRb})
    public void onViewClicked(View view) {
        // backImg closes the screen, emailRb shows index 1 and telephoneRb shows index 0, each
        // replacing whatever fragment the container holds.
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.emailRb:
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.container, TAB_FRAGMENT[1]).commit();
                break;
            case R.id.telephoneRb:
                getSupportFragmentManager().beginTransaction().replace(
                        R.id.container, TAB_FRAGMENT[0]).commit();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
    }
}
