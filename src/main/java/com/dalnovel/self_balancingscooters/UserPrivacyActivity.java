/*
 * Shows a privacy policy page from the app's bundled assets in a WebView, with a back image that
 * closes the screen. onCreate binds the views through ButterKnife, registers the activity in the
 * application-wide list, keeps the screen on, and sets up the status bar colour and icon style for
 * the detected ROM type. onDestroy undoes the registration and cancels OkHttp requests tagged with
 * this activity.
 */
package com.dalnovel.self_balancingscooters;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;

public class UserPrivacyActivity extends AppCompatActivity {
    /**
     * Same object as this; it is passed as the key for registration, status-bar styling and
     * request tags, so the add and remove calls receive the same instance.
     */
    private Activity self=this;
    @BindView(R.id.uWebView)
    WebView uWebView;
    @BindView(R.id.backImg)
    ImageView backImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        // Must come after setContentView so the ids exist; until it runs, uWebView and backImg are
        // null and the loadUrl below would fail.
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy, so the application list holds this activity
        // only while it is alive.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // MIUI, FLYME and ANDROID_M all request dark status-bar icons, while NA requests light
        // ones; a type outside these four cases leaves the icons unchanged.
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
        // Both branches load the same asset, so the language check does not change which page is
        // shown.
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl("file:///android_asset/chic-hz-privacy.html");
        } else {
            uWebView.loadUrl("file:///android_asset/chic-hz-privacy.html");
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // From Lollipop on, the translucent flag is cleared and the layout is drawn under a solid
        // white status bar instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Drops pending requests tagged with this activity, so their callbacks do not run after
        // the screen is gone.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }
}
