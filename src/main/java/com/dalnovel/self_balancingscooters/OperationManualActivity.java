/*
 * Builds its screen with plain findViewById calls instead of bindings and wires the back image to
 * finish. It picks the manual page and the logo in one branch, and keeps itself in the
 * application's activity list from onCreate to onDestroy.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnovel.self_balancingscooters.util.AppUtil;

/**
 * 操作指南: the bundled manual page in a WebView, in Chinese or English depending on locale.
 */
public class OperationManualActivity extends AppCompatActivity {

    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operation_manual);
        SystemApplication.getInstance().AddActivity(self);
        WebView uWebView = findViewById(R.id.uWebView);
        ImageView logoImg = findViewById(R.id.logoImg);
        findViewById(R.id.backImg).setOnClickListener(view -> finish());
        //加载assets目录下的html文件
        if (AppUtil.isChinese(self)) {
            // Page and logo change together in this branch, so each locale gets the matching logo.
            uWebView.loadUrl("file:///android_asset/manual.html");
            logoImg.setImageResource(R.drawable.logo);
        } else {
            uWebView.loadUrl("file:///android_asset/manual_en.html");
            logoImg.setImageResource(R.drawable.logo_e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the AddActivity call in onCreate.
        SystemApplication.getInstance().RemoveActivity(self);
    }
}
