/*
 * Shows a splash advertisement for about three seconds and then opens HomeActivity. The image name
 * passed in the "url" extra is appended to the advert file path and loaded with Glide, with the
 * bundled background as placeholder; with no name the background is shown directly. A Timer ticks
 * every second and posts to a main-thread Handler that counts time down from 3000 ms. Once time
 * goes below zero, or when the skip button is tapped, the timer is cleared and the home screen
 * replaces this one, and onDestroy clears the timer as well.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 开屏广告页
 */
public class AdvertActivity extends AppCompatActivity {

    private static final String TAG = "AdvertActivity";
    private ImageLoader mImageLoader;
    private Activity self = AdvertActivity.this;
    /**
     * Remaining display time in ms; the ticks at 0, 1, 2 and 3 s bring it to 2000, 1000, 0 and
     * -1000, so the home screen opens on the fourth tick, about three seconds in.
     */
    private long time = 3000;
    private Timer t;
    private TimerTask tt;

    @BindView(R.id.advertImg)
    ImageView advertImg;
    @BindView(R.id.skipBtn)
    Button skipBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);
        ButterKnife.bind(this);
        mImageLoader = ImageLoader.getInstance();
        SystemApplication.getInstance().AddActivity(self);
        String url = getIntent().getStringExtra("url");
        // A missing or empty extra falls back to the bundled background image.
        if (url != null && !"".equals(url)) {
            url = "http://api.example:8888/advet/file/" + url;

            Glide.with(self)
                    .load(url)
                    .centerCrop()
                    .placeholder(R.drawable.bg)
                    .into(advertImg);

        } else {
            advertImg.setImageDrawable(getResources().getDrawable(R.drawable.bg));
        }

        initTimer();
    }

    /**
     * @desc 初始化计时器
     */
    private void initTimer() {
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                // Each tick is handed to mHandler, so the countdown logic runs on the main thread
                // rather than on the timer thread.
                mHandler.sendEmptyMessage(1);
            }
        };
        t.schedule(tt, 0, 1000);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            time = time - 1000;
            if (time < 0) {
                // The timer is cleared before navigating, so later ticks stop arriving.
                clearTimer();
                Intent intent = new Intent(self, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * @desc 清除计时器
     */
    private void clearTimer() {
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
            t = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer if the screen is destroyed before the countdown ends.
        clearTimer();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }

    @OnClick(R.id.skipBtn)
    public void onViewClicked() {
        // Takes the same exit as the countdown, clearing the timer first so it posts no further
        // ticks.
        clearTimer();
        Intent intent = new Intent(self, HomeActivity.class);
        startActivity(intent);
        finish();
    }
}
