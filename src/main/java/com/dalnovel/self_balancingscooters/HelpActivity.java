/*
 * Shows the help page in a WebView. onCreate binds the views, registers with SystemApplication,
 * keeps the screen on, styles the status bar, enables JavaScript and loads a bundled HTML file
 * chosen by locale, together with the matching logo. The back image finishes the activity, and
 * onDestroy removes it from SystemApplication and cancels OkHttp requests tagged with it.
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

public class HelpActivity extends AppCompatActivity {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.uWebView)
    WebView uWebView;
    @BindView(R.id.logoImg)
    ImageView logoImg;

    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        // FLAG_KEEP_SCREEN_ON keeps the display on only while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //顶部状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // The three named ROM types pass true to setLightStatusBar, NA passes false, and any other
        // value keeps the status-bar styling set above.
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

        // JavaScript is enabled before loadUrl so scripts in the asset page run on the first load.
        uWebView.getSettings().setJavaScriptEnabled(true);

        // A Chinese locale loads help.html from assets with the logo drawable; every other locale
        // loads help_en.html with logo_e.
        if(AppUtil.isChinese(self)){
            //加载assets目录下的html文件
            uWebView.loadUrl("file:///android_asset/help.html");
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        } else {
            //加载assets目录下的html文件
            uWebView.loadUrl("file:///android_asset/help_en.html");
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
        }

    }

    /**
     * 沉浸状态栏
     */
    protected void setTranslucentStatus(boolean on) {

        // From Lollipop on, the translucent flag is dropped and the bar background is drawn in
        // colorWhite behind a layout that extends under it; KitKat gets only the translucent flag.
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
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels any OkHttp call tagged with this activity so its callback does not arrive after
        // destroy.
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }
}
