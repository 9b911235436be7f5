package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened only by the side menu's hidden 退出账号 row: a back button over an empty WebView.
 */
public class webViewActivity extends AppCompatActivity {

    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        SystemApplication.getInstance().AddActivity(self);
        findViewById(R.id.backImg).setOnClickListener(view -> finish());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
    }
}
