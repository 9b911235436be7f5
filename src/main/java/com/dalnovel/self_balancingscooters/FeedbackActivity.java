/*
 * Collects a feedback report: a type picked with two radio buttons, a description, and a contact
 * that must be a phone number in a Chinese locale and an email address otherwise. The submit click
 * goes to toSubmitFeedback, which validates the fields, builds a JSON body and posts it with
 * OkHttpUtils; only a response code of 8001 shows the success dialog. Each send starts a 60-step
 * countdown of handler messages that keeps the submit button locked. onDestroy removes those
 * pending messages and cancels requests tagged with this activity.
 */
package com.dalnovel.self_balancingscooters;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.BtnClickUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见建议，反馈页面
 */

public class FeedbackActivity extends AppCompatActivity {
    private static final String TAG = FeedbackActivity.class.getSimpleName();

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.exceptionRb)
    RadioButton exceptionRb;
    @BindView(R.id.adviceRb)
    RadioButton adviceRb;
    @BindView(R.id.descriptionEt)
    EditText descriptionEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    @BindView(R.id.logoImg)
    ImageView logoImg;
    @BindView(R.id.description_phont_Et)
    EditText etPhone;
    private Activity self = this;
    /**
     * Seconds left on the submit button; set to 60 before each send and decremented by handler.
     */
    private int count;
    /**
     * Contact text exactly as typed, without trimming; checked as a phone number or as an email
     * depending on the locale.
     */
    private String phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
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
        // Picks the logo drawable from AppUtil.isChinese: logo when it returns true, logo_e
        // otherwise.
        if (AppUtil.isChinese(self))
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        else logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
    }

    /**
     * 设置Activity 透明 fitsSystemWindows失效问题。
     */
    @SuppressLint("ObsoleteSdkInt")
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setTranslucentStatus(boolean on) {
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

    @OnClick({R.id.backImg, R.id.submitBtn})
    public void onViewClicked(View view) {
        // This screen calls IsFastClick rather than the IsFastClickRequest check used for the
        // email screen; any click it reports is dropped before the switch.
        if (BtnClickUtil.IsFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.submitBtn:
                toSubmitFeedback();
                break;
        }
    }

    private void toSubmitFeedback() {
        // The description is trimmed before the empty check, so a field holding only spaces counts
        // as empty.
        if (TextUtils.isEmpty(descriptionEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_supplementary_description));
            return;
        }
        phone = etPhone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastView.ShowText(self, getResources().getString(R.string.tip_input_phone));
            return;
        }
        // The same AppUtil.isChinese result picks the check: checkPhone when true, isValidEmail
        // when false. Failing the chosen check shows a single contact-format error.
        if ((AppUtil.isChinese(this) && !AppUtil.checkPhone(phone)) || (!AppUtil.isChinese(this) && !AppUtil.isValidEmail(phone))) {
            ToastView.ShowText(self, getResources().getString(R.string.tip_connect_way_error));
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("language", AppUtil.getLanguage(self));
            json.put("token", PrefUtil.getString(self, "token", ""));
            json.put("userTel", phone);
            // feebackType is 1 for exceptionRb and 2 for adviceRb. If neither is checked the key
            // is left out. adviceRb is tested second, so its value wins if both are checked.
            if (exceptionRb.isChecked()) {
                json.put("feebackType", 1);
            }
            if (adviceRb.isChecked()) {
                json.put("feebackType", 2);
            }
            json.put("remark", descriptionEt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://api.scooter-service.example:8888/app/addFeebackInfo");
        // The countdown starts before the request goes out and runs whatever the result, so the
        // button stays locked for about a minute even after an error.
        count = 60;
        startBtnTimeCount();
        OkHttpUtils.postString()

                .url("http://api.scooter-service.example:8888/app/addFeebackInfo")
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
                                ToastView.ShowText(self, getResources().getString(R.string.response_error));
                                break;
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        int code = JsonUtil.codeResult(response);
                        // Any code other than 8001 shows the message carried in the response.
                        if (code != 8001) {
                            String msg = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, msg);
                        } else {
                            // On success a tip dialog is shown and the screen stays open.
                            DialogUtil.showTipDialog(FeedbackActivity.this, R.string.feedback_success);
                        }
                    }

                });
    }

    /**
     * Schedules the next tick one second away; each tick that still has time left calls this
     * again, so the ticks form a chain rather than a repeating timer.
     */
    public void startBtnTimeCount() {
        handler.sendEmptyMessageDelayed(100, 1000);
    }

    /**
     * Created on the main thread with no Looper argument, so it runs there and may change the
     * button. With count 60, the first tick, one second after submit, shows "60s" and disables the
     * button. The sixtieth shows "1s" and leaves count at 0. The sixty-first restores the submit
     * text and blue background and schedules nothing more.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 100 is handled; any other message is ignored.
            if (msg.what == 100) {
                if (count > 0) {
                    submitBtn.setText(count + "s");
                    submitBtn.setBackgroundResource(R.drawable.gray_corner_bg);
                    submitBtn.setEnabled(false);
                    count--;
                    startBtnTimeCount();
                } else {
                    submitBtn.setEnabled(true);
                    submitBtn.setText(R.string.submit);
                    submitBtn.setBackgroundResource(R.drawable.blue_corner_bg);
                }
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
        // Removes pending countdown ticks, so handleMessage never runs against a destroyed screen.
        handler.removeCallbacksAndMessages(null);
    }
}
