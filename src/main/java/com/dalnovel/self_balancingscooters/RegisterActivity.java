/*
 * Sign-up screen that holds either a phone or an email registration fragment in one container.
 * onCreate binds the views, styles the status bar, then picks the starting mode from
 * AppUtil.isChinese: with it, the phone fragment and the logo, with the telephone option and the
 * span text visible; without it, the email fragment and logo_e, with both of those hidden. The
 * radio buttons later swap the container between the same two fragment instances, and the back
 * image closes the screen.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.fragment.RegisterEmailFragment;
import com.dalnovel.self_balancingscooters.fragment.RegisterPhoneFragment;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;

public class RegisterActivity extends AppCompatActivity {
    @BindView(R.id.telephoneRb)
    RadioButton telephoneRb;
    @BindView(R.id.emailRb)
    RadioButton emailRb;
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.logoImg)
    ImageView logoImg;
    @BindView(R.id.sign_up_btn_span)
    TextView tvSpan;

    /**
     * Both fragments are created once per activity and swapped in again by replace, so anything
     * kept in a fragment's fields outlives a switch. Index 0 is phone and index 1 is email
     * throughout the class.
     */
    private final Fragment[] TAB_FRAGMENT = {
            new RegisterPhoneFragment(),
            new RegisterEmailFragment()
    };

    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // The activity joins an app-wide list here and leaves it in onDestroy.
        SystemApplication.getInstance().AddActivity(self);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // Dark status-bar icons on ROM types that support them, light ones when none does.
        switch(RomUtil.getLightStatausBarAvailableRomType()) {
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

        // Hiding telephoneRb on the other branch leaves email as the only reachable mode there.
        if (AppUtil.isChinese(self)){
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
            // getDrawable(int) is the older Resources call without a theme argument; the drawable
            // chosen follows the same locale branch as the fragment.
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            telephoneRb.setChecked(true);
            telephoneRb.setVisibility(View.VISIBLE);
            tvSpan.setVisibility(View.VISIBLE);
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[1]).commit();
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
            emailRb.setChecked(true);
            telephoneRb.setVisibility(View.GONE);
            tvSpan.setVisibility(View.GONE);
        }
    }

    protected void setTranslucentStatus(boolean on) {
        // From Lollipop on, the window paints a white status bar behind a stable full-screen
        // layout; on KitKat only the translucent flag is set. The on argument is not read.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Clear the translucent status bar flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Lay out content behind the status bar
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // Paint the status bar white
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @OnClick({R.id.telephoneRb, R.id.emailRb, R.id.backImg})
    public void onViewClicked(View view) {
        // The three ids are the ones in @OnClick, so each click takes one of these branches;
        // selecting an already checked button replaces the container with the fragment it already
        // shows.
        switch (view.getId()) {
            case R.id.telephoneRb:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[0]).commit();
                break;
            case R.id.emailRb:
                getSupportFragmentManager().beginTransaction().replace(R.id.container, TAB_FRAGMENT[1]).commit();
                break;
            case R.id.backImg:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Any OkHttp request tagged with this activity is cancelled as it is destroyed.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
