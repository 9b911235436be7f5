/*
 * Shows an agreement page for the app. onCreate inflates the layout, binds the views through
 * ButterKnife, registers the activity with SystemApplication, keeps the screen on and styles the
 * status bar, then loads a local HTML asset into the WebView. Tapping the back image finishes the
 * activity. onDestroy undoes the registration and cancels OkHttp requests tagged with this
 * activity.
 */
package com.dalnovel.self_balancingscooters;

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

public class AgreementActivity extends AppCompatActivity {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.uWebView)
    WebView uWebView;

    /**
     * Passed as the Activity to SystemApplication and the status-bar helpers, and as the tag for
     * OkHttpUtils, so registration and cancellation refer to the same object.
     */
    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // MIUI, FLYME and ANDROID_M all ask for the light status bar, to suit the white status-bar
        // colour set in setTranslucentStatus; NA turns it off, and any other returned value leaves
        // the bar unchanged.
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
        // The page language follows AppUtil.isChinese; in every other case the _en asset is
        // loaded.
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl("file:///android_asset/xieyi.html");
        } else {
            uWebView.loadUrl("file:///android_asset/xieyi_en.html");
        }
    }

    /**
     * From Lollipop the status bar becomes an opaque white bar with the content laid out behind
     * it; on KitKat only the translucent flag is set. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be
     * added for setStatusBarColor to take effect.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate and drops pending OkHttp calls tagged with this
        // activity.
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }
}
