/*
 * Changes the phone number bound to the user's account in two server calls. The get button
 * validates the number and asks the server for a verification code. The submit button sends the
 * number, that code and the stored login token. A successful code request starts a Timer whose
 * background ticks are posted to mHandler, which counts the get button down once per second and
 * then re-enables it. A successful submit hands the number back to the calling activity and closes
 * this screen, and onDestroy cancels the timer and any request still in flight.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

public class PhoneActivity extends AppCompatActivity {
    private static final String TAG = "PhoneActivity";
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.phoneEt)
    EditText phoneEt;
    @BindView(R.id.verifycodeEt)
    EditText verifycodeEt;
    @BindView(R.id.getBtn)
    Button getBtn;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    private Activity self;
    private final int TELEPHONE_INTENT_REQUEST = 2002;
    /**
     * Result code passed to setResult together with the new number, so the caller must check for
     * this value.
     */
    private final int TELEPHONE_INTENT_RESULT = 3002;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Maximum length that the watcher in initView enforces on the phone field, matching the 11
     * digits that isValidPhone requires.
     */
    private static final int NUM_TELEPHONE = 11;
    private static final int NUM_VERIFICATION_CODE = 6;
    /**
     * Remaining countdown in milliseconds. mHandler lowers it by 1000 per tick and restores 60000
     * once it goes negative.
     */
    private long time = 60*1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone);
        ButterKnife.bind(this);
        self = this;
        // Registers with the application's activity list, and onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        // 屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // MIUI, FLYME and ANDROID_M all pass true, and only NA passes false.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI:
                LightStatusBarUtil.setLightStatusBar(self,true);
                break;
            case RomUtil.FLYME:
                LightStatusBarUtil.setLightStatusBar(self,true);
                break;
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self,true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self,false);
                break;
        }
        initView();
    }

    private void initView() {
        phoneEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;//定义在onTextChanged方法外面，记录该改变之后的内容
            private int selectionStart;//EditText光标开始位置
            private int selectionEnd;//EditText光标结束位置

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                temp = charSequence;
            }

            // Once the text grows past NUM_TELEPHONE characters, the character just before the
            // cursor is deleted; for one typed character that is the one just entered, so a 12th
            // digit typed at the end is removed again. Writing the text back with setText fires
            // this watcher again, but the length is then back at the limit, so no further deletion
            // happens.
            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = phoneEt.getSelectionStart();
                selectionEnd = phoneEt.getSelectionEnd();
                if (temp.length() > NUM_TELEPHONE) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    phoneEt.setText(editable);
                    phoneEt.setSelection(tempSelection);
                }
            }
        });
    }

    /**
     * On Lollipop and later the layout is drawn under the status bar, which is painted white. On
     * KitKat the bar is made translucent instead.
     */
    protected void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            win.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @OnClick({R.id.backImg, R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // Returns without acting when BtnClickUtil.IsFastClickRequest reports the click as too
        // fast, on top of the debounce in the view binding.
        if (BtnClickUtil.IsFastClickRequest()) return;
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.getBtn:
                toGetVerifyCode();
                break;
            case R.id.submitBtn:
                toBoundTelephone();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void toGetVerifyCode() {
        // Both checks use the trimmed input. An empty number and a number failing isValidPhone
        // each show their own toast and send nothing.
        if ("".equals(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_telephone));
            return;
        }
        if (!isValidPhone(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
            return;
        }
        String getVerifyCodeUrl = "http://app.example:8888/app/getVerifyCode";
        Log.e(TAG, getVerifyCodeUrl);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("registerName", phoneEt.getText().toString().trim());
            jsonObject.put("virifyType", 3);
            jsonObject.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, jsonObject.toString());
        // The request is tagged with the activity so that onDestroy can cancel it through
        // cancelTag.
        OkHttpUtils
                .postString()
                .url(getVerifyCodeUrl)
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A nonzero id shows a response error toast, and id 0 shows a connection
                        // timeout toast.
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        int code = JsonUtil.codeResult(response);
                        // Only code 8001 counts as success. Any other code shows the message
                        // parsed from the response body.
                        if (code != 8001) {
                            String msg = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, msg);
                        } else {
                            // The button is greyed, disabled and set to show 60(s) before the
                            // timer starts. The first tick runs at once (delay 0), then one runs
                            // every 1000 ms.
                            initTimer();
                            getBtn.setBackground(getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(time/1000 + "(s)");
                            getBtn.setEnabled(false);
                            timer.schedule(timerTask, 0, 1000);
                        }
                    }
                });
    }

    /**
     * 绑定手机号
     */
    private void toBoundTelephone() {
        // Same number checks as the code request, plus a non-empty verification code. The code's
        // format is left to the server.
        if ("".equals(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_telephone));
            return;
        }
        if (!isValidPhone(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
            return;
        }
        if ("".equals(verifycodeEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_verifycode));
            return;
        }
        String editBoundTelephoneUrl = "http://app.example:8888/app/motifyUserTel";
        Log.e(TAG, editBoundTelephoneUrl);
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is read from preferences and falls back to an empty string when none is
            // stored.
            jsonObject.put("token", PrefUtil.getString(self, "token",""));
            jsonObject.put("virifyCode", verifycodeEt.getText().toString().trim());
            jsonObject.put("userTel", phoneEt.getText().toString().trim());
            jsonObject.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .postString()
                .url(editBoundTelephoneUrl)
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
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
                            // The trimmed number goes back under the key "telephone" with result
                            // code TELEPHONE_INTENT_RESULT, and then the activity closes.
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("telephone", phoneEt.getText().toString().trim());
                            intent.putExtras(bundle);
                            setResult(TELEPHONE_INTENT_RESULT, intent);
                            finish();
                        }
                    }
                });
    }

    /**
     * A cancelled Timer cannot be scheduled again, and a TimerTask can be scheduled only once, so
     * each countdown cancels any earlier pair and creates a fresh one. The task runs on the
     * Timer's own thread, so it only posts message 1 and leaves all view changes to mHandler.
     */
    private void initTimer() {
        clearTimer();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    /**
     * Skips fields that are already null, so it can run both before a new countdown and from
     * onDestroy.
     */
    private void clearTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Created on the main thread with the default constructor, so handleMessage runs on that
     * thread's looper and may update getBtn. With time at 60000, the first tick shows 60(s) and
     * leaves 59000. The tick that shows 0(s) drops time to -1000, which re-enables and restyles
     * the button, stops the timer and resets time, so a full countdown takes 61 ticks.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getBtn.setText(time /1000+ "(s)");
            time -= 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(getResources().getString(R.string.reget));
                getBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(getResources().getColor(R.color.colorWhite));
                clearTimer();
                time = 60*1000;
            }
        }
    };

    /**
     * 手机号规则：11位，以1开头，第二位为3至9。
     */
    private boolean isValidPhone(String phone) {
        // For example, 13812345678 matches, 12812345678 fails on its second digit, and any
        // 10-digit number fails on length.
        String reg = "^1[3-9]\\d{9}$";
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer keeps further ticks from reaching mHandler after the activity is
        // gone. Cancelling by tag stops the pending requests started by the two submit methods.
        clearTimer();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
