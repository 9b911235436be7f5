/*
 * Shows the vendor's web page inside a WebView, choosing the Chinese or English address by
 * AppUtil.isChinese, and offers a link that opens the same address in an outside app. onCreate
 * registers the activity with SystemApplication, keeps the screen on and styles the status bar for
 * the ROM type. onDestroy unregisters the activity and cancels OkHttp calls tagged with it.
 * ButterKnife binds the views and the two click handlers.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;

public class AboutChicActivity extends AppCompatActivity {
    public static final String WEB_URL = "http://www.vendor.example";
    public static final String WEB_URL_EN = "http://www.vendor.example/en";

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.uWebView)
    WebView uWebView;
    @BindView(R.id.tv_jump_web)
    TextView tvJumpWeb;
    /**
     * The same reference is used to register, unregister and tag requests, so those three calls
     * match.
     */
    private Activity self = AboutChicActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_chic);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            setTranslucentStatus(true);
        // MIUI, Flyme and Android M get setLightStatusBar(true), NA gets false, and any other
        // value makes no call.
        int type = RomUtil.getLightStatausBarAvailableRomType();
        switch (type) {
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
        // Picks the address by locale; onJumpClicked repeats the same test, so both show the same
        // page.
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl(WEB_URL);
        } else {
            uWebView.loadUrl(WEB_URL_EN);
        }
        uWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

        });
    }

    /**
     * On Lollipop and later, the content is laid out under a white status bar. On KitKat only the
     * translucent flag is set, and older versions are left untouched.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            );
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Uses the same self tag that requests from this screen must carry to be cancelled here.
        OkHttpUtils.getInstance().cancelTag(self);
    }


    @OnClick(R.id.backImg)
    public void onViewClicked() {
        finish();
    }

    @OnClick(R.id.tv_jump_web)
    public void onJumpClicked(){
        // An ACTION_VIEW intent lets the system pick an outside app, such as a browser, for the
        // address.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        if (AppUtil.isChinese(self)) {
            intent.setData(Uri.parse(WEB_URL));
        } else {
            intent.setData(Uri.parse(WEB_URL_EN));
        }
        startActivity(intent);
    }
}
