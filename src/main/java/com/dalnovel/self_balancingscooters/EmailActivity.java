/*
 * Lets a signed-in user bind an email address in two steps: request a verification code for the
 * typed address, then submit that code together with the address. onViewClicked sends the get
 * button to toGetVerifyCode and the submit button to toBoundEmail. Both validate the input, post a
 * JSON body with OkHttpUtils and treat only a response code of 8001 as success. A successful code
 * request starts a one-second Timer whose task posts to mHandler, which counts down on the get
 * button. A successful bind hands the address back to the calling activity and closes this one.
 */
package com.dalnovel.self_balancingscooters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.BtnClickUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定邮箱页面
 */

public class EmailActivity extends AppCompatActivity {
    private static final String TAG = EmailActivity.class.getSimpleName();
    //绑定邮箱
    private final int EMAIL_INTENT_REQUEST = 2003;
    /**
     * Result code passed to setResult after a successful bind, so the caller can tell this outcome
     * apart in onActivityResult; the bound address travels with it under the "email" extra.
     */
    private final int EMAIL_INTENT_RESULT = 3003;
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.emailEt)
    EditText emailEt;
    @BindView(R.id.verifycodeEt)
    EditText verifycodeEt;
    @BindView(R.id.getBtn)
    Button getBtn;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    private Activity self = this;
    /**
     * Timer and task for the resend countdown; initTimer replaces both together and clearTimer
     * nulls both, so a null pair means no countdown is running.
     */
    private Timer t;
    private TimerTask tt;
    /**
     * Milliseconds left in the countdown; mHandler subtracts 1000 per tick and resets it to 60000
     * once it drops below zero, so every countdown starts from the full minute.
     */
    private long time = 60000; //1分钟


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        // Fills the @BindView fields and attaches the click handlers; it must come after
        // setContentView, because the views are looked up in the layout just set.
        ButterKnife.bind(this);
        // Registers this activity with the SystemApplication instance; onDestroy makes the
        // matching RemoveActivity call, so the two must stay paired.
        SystemApplication.getInstance().AddActivity(self);
        //保持常亮
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //5.0以上修改标 状态栏颜色，字体颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        //判断厂商，是否可以修改字体颜色
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI:
                LightStatusBarUtil.setLightStatusBar(self, true);//修改MIUI状态栏字体颜色
                break;
            case RomUtil.FLYME:
                LightStatusBarUtil.setLightStatusBar(self, true);//修改FlyMe状态栏字体颜色
                break;
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);//修改6.0以上状态栏字体颜色
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);//原生Android 黑色字体在白色背景上
                break;
        }
    }

    /**
     * 设置Activity 透明 fitsSystemWindows失效问题。
     */
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and up the translucent flag is cleared, the layout extends under the status
        // bar, and the bar paints its own white background; on KitKat only the translucent flag is
        // set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }
    }

    @OnClick({R.id.backImg, R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // Returns before any action whenever BtnClickUtil.IsFastClickRequest returns true; the
        // check runs ahead of all three buttons, the back button included.
        if (BtnClickUtil.IsFastClickRequest()) {
            return;
        }
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.getBtn:

                toGetVerifyCode();
                break;
            case R.id.submitBtn:
                toBoundEmail();
                break;
        }
    }

    /**
     * 发送邮箱获取验证码
     */
    private void toGetVerifyCode() {
        // The address is read and trimmed again at each step, so surrounding spaces never reach
        // the server; an empty field is reported before the format check runs.
        if("".equals(emailEt.getText().toString().trim())){
            ToastView.ShowText(self,getResources().getString(R.string.please_input_email));
            return;
        }
        if(!isValidEmail(emailEt.getText().toString().trim())){
            ToastView.ShowText(self,getResources().getString(R.string.please_input_correct_email));
            return;
        }
        Log.e(TAG, "http://api.scooter-service.example:8888/app/getEmailVerifyCode");
        // The body holds the trimmed address, the fixed virifyType value 3 and the language from
        // AppUtil; a JSONException is only printed, and the request is still sent with whatever
        // keys were added.
        JSONObject json = new JSONObject();
        try {
            json.put("registerName",emailEt.getText().toString().trim());
            json.put("virifyType",3);
            json.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, json.toString());
        OkHttpUtils.postString()

                .url("http://api.scooter-service.example:8888/app/getEmailVerifyCode")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An id of 0 shows the timeout message; any other id shows the generic
                        // response error.
                        switch (id) {
                            case 0:
                                ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                                break;
                            default:
                                ToastView.ShowText(self,getResources().getString(R.string.response_error));
                                break;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        int code = JsonUtil.codeResult(response);
                        // Any code other than 8001 shows the message taken from the response
                        // itself, so failure text comes from the server rather than from local
                        // resources.
                        if (code != 8001) {
                            String msg = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, msg);
                        } else {
                            // initTimer must run before the schedule call below, because it
                            // creates the fresh t and tt that schedule uses; a TimerTask can be
                            // scheduled only once, so reusing an old one would throw
                            // IllegalStateException.
                            initTimer();
                            getBtn.setBackground(getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(getResources().getColor(R.color.textcolorLighterGrey));
                            // Shows the full count at once, e.g. 60000 / 1000 = 60 gives "60(s)",
                            // and disables the button so no second code can be requested until
                            // mHandler enables it again.
                            getBtn.setText((time / 1000) + "(s)");
                            getBtn.setEnabled(false);
                            // Zero delay and a 1000 ms period, so the first tick comes at once and
                            // then one per second.
                            t.schedule(tt, 0, 1000);
                        }
                    }

                });
    }


    /**
     * 绑定邮箱
     */
    private void toBoundEmail() {
        if("".equals(emailEt.getText().toString().trim())){
            ToastView.ShowText(self,getResources().getString(R.string.please_input_email));
            return;
        }
        if(!isValidEmail(emailEt.getText().toString().trim())){
            ToastView.ShowText(self,getResources().getString(R.string.please_input_correct_email));
            return;
        }
        // The code is only checked for being non-empty; whether it is correct is decided by the
        // server.
        if("".equals(verifycodeEt.getText().toString().trim())){
            ToastView.ShowText(self, getResources().getString(R.string.please_input_verifycode));
            return;
        }
        Log.e(TAG, "http://api.scooter-service.example:8888/app/motifyUserEmail");
        JSONObject json = new JSONObject();
        try {
            // The stored login token, or an empty string when none is saved, identifies the user
            // in the request.
            json.put("token", PrefUtil.getString(self, "token", ""));
            json.put("virifyCode",verifycodeEt.getText().toString().trim());
            json.put("userEmail",emailEt.getText().toString().trim());
            json.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.postString()

                .url("http://api.scooter-service.example:8888/app/motifyUserEmail")
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        switch (id) {
                            case 0:
                                ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                                break;
                            default:
                                ToastView.ShowText(self,getResources().getString(R.string.response_error));
                                break;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        int code = JsonUtil.codeResult(response);
                        if (code != 8001) {
                            String msg = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, msg);
                        } else {
                            // On success the trimmed address goes back to the caller under "email"
                            // with EMAIL_INTENT_RESULT, and finish then closes this screen.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("email",emailEt.getText().toString().trim());
                            intent.putExtras(bundle);
                            setResult(EMAIL_INTENT_RESULT, intent);
                            finish();
                        }
                    }

                });
    }


    /**
     * Clears any earlier countdown first, so two timers never tick the same button. The task runs
     * on the Timer's background thread, so it only posts message 1 to mHandler and never touches
     * views itself.
     */
    private void initTimer() {
        clearTimer();
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Cancels and drops the task and the timer; each is checked for null, so a call with no
     * countdown running does nothing.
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

    /**
     * Created with no Looper argument while the activity is built on the main thread, so
     * handleMessage runs there and may update the button. Each tick shows the current seconds,
     * then subtracts 1000. From 60000 the ticks show 60, 59 … 0; after the "0(s)" tick time is
     * -1000, so the button is restored, the timer cleared and time reset to 60000, which makes 61
     * ticks in all.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            getBtn.setText((time / 1000) + "(s)");
            time -= 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(getResources().getString(R.string.reget));
                getBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(getResources().getColor(R.color.colorWhite));
                clearTimer();
                time = 60000;
            }

        }

    };

    /**
     * 判断邮箱是否合法
     */
    private boolean isValidEmail(String email) {
        Pattern pattern = Pattern
                .compile("^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})");
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so no more ticks reach mHandler after the views are gone; cancelTag
        // gets the same self passed to .tag on both requests.
        clearTimer();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
