/*
 * Shows an account-cancellation page, whose body is a local HTML asset in a WebView, and takes the
 * user through closing the account in three network steps. Tapping the cancel button loads the
 * current profile with the stored token, and a dialog opens only when the server answers with code
 * 8001. In the dialog the user must type the phone number already on the profile to request a
 * verification code, which starts a 60-second countdown on the request button. The user then types
 * the code to send the revoke request, and on success the stored token is blanked, the
 * application's Exit is called and the login screen starts. The fields user, t, tt and time are
 * shared between the activity and the dialog's listeners, and onDestroy cancels requests tagged
 * with this activity and the countdown timer.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.entity.User;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注销页面
 */
public class AccountCancellationActivity extends AppCompatActivity {

    private static final String TAG = "AccountCancellationActivity";
    /**
     * Activity reference used both as the context and as the request tag, so cancelTag in
     * onDestroy drops only this screen's calls.
     */
    private Activity self = AccountCancellationActivity.this;
    /**
     * Replaced by a fresh User on each cancel tap and then by the parsed profile; the dialog reads
     * its phone number and login name, and it only opens after the profile loads.
     */
    private User user;
    /**
     * Countdown timer and its task; initTimer recreates both before each code request, and the
     * handler cancels and nulls them once the countdown passes zero.
     */
    private Timer t;
    private TimerTask tt;
    /**
     * Remaining countdown in milliseconds; the button shows time / 1000, so 60000 appears as
     * 60(s), and it is set back to 60000 only after it drops below zero.
     */
    private long time = 60000;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.uWebView)
    WebView uWebView;
    @BindView(R.id.accountCancel)
    Button accountCancel;

    /**
     * Social-login API handle obtained in onCreate; in this class it is read only by deleteAuth to
     * check and revoke platform authorizations.
     */
    private UMShareAPI umShareAPI;
    /**
     * Callback handed to deleteOauth; every method body is empty, so the outcome of a revocation
     * produces no UI change.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String,String> data) {

        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {

        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_cancellation);
        ButterKnife.bind(this);
        // Registers this screen in the application's activity list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);
        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Keeps the screen on while the page is open.
        umShareAPI = UMShareAPI.get(self);
        //沉浸状态栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // On 4.4 and later the status bar is made translucent or painted white, depending on
            // the exact version; see setTranslucentStatus.
            setTranslucentStatus(true);
        }
        // Picks the light-status-bar mode by ROM type: MIUI, Android M and Flyme pass true, NA
        // passes false, and any other value leaves the bar as it is.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI:
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.FLYME:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }

        // Loads the local cancellation notice from the app's assets; the Chinese and non-Chinese
        // branches load the same file.
        if (AppUtil.isChinese(self)) {
            uWebView.loadUrl("file:///android_asset/zhuxiao.html");
        } else {
            uWebView.loadUrl("file:///android_asset/zhuxiao.html");
        }
    }

    /**
     * 沉浸状态栏 （4.4以上系统有效）
     */
    protected void setTranslucentStatus(boolean on) {
        // On Lollipop and later the translucent flag is cleared, content is laid out under the
        // status bar and the bar is painted white; on KitKat only the translucent flag is set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window win = getWindow();
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // LAYOUT_FULLSCREEN together with LAYOUT_STABLE lets content extend beneath the status
            // bar without the layout jumping when system bars change.
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            // DRAWS_SYSTEM_BAR_BACKGROUNDS must be set for setStatusBarColor to take effect.
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels any profile, code or revoke request still running, so their callbacks do not
        // reach a finished activity.
        OkHttpUtils.getInstance().cancelTag(self);
        // t is null unless a code was requested and its countdown is still running.
        if (t != null) {
            t.cancel();
        }
    }


    @OnClick({R.id.backImg, R.id.accountCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.accountCancel:
                // Resets user, then loads the profile; the dialog is shown only from that
                // request's success path.
                user = new User();
                toGetUser();
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void toGetUser() {
        // The JSON object only feeds the log line below; the GET request itself sends language and
        // token as query parameters.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("language", AppUtil.getLanguage(self));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://api.example:8888/app/me");
        Log.e(TAG, jsonObject.toString());
        // Tagged with the activity so onDestroy can cancel it; the token is read from preferences,
        // with an empty string when none is stored.
        OkHttpUtils
                .get()
                .url("http://api.example:8888/app/me")
                .tag(self)
                .addParams("language", AppUtil.getLanguage(self))
                .addParams("token", PrefUtil.getString(self, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A non-zero id shows the generic response error, an id of 0 shows the
                        // connection-timeout message.
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // Any code other than 8001 shows the server's message and stops; 8001
                        // stores the parsed profile and opens the dialog.
                        int code = JsonUtil.codeResult(response);
                        if (code != 8001) {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        } else {
                            user = JsonUtil.userResult(response);
                            showAccountCancelDialog();
                        }
                    }
                });
    }

    /**
     * @desc 显示用户注销对话框
     */
    private void showAccountCancelDialog() {
        // Inflated without a parent, so the Dialog's window decides the final size of the layout.
        View layout = LayoutInflater.from(self).inflate(R.layout.dialog_input_account, null);
        EditText phoneEt = layout.findViewById(R.id.phoneEt);
        EditText verifycodeEt = layout.findViewById(R.id.verifycodeEt);
        Button getBtn = layout.findViewById(R.id.getBtn);
        TextView cancelTv = layout.findViewById(R.id.cancelTv);
        TextView confirmTv = layout.findViewById(R.id.confirmTv);
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        phoneEt.setGravity(Gravity.CENTER);
        // The back key can dismiss the dialog, but touching outside cannot, because the second
        // setCanceledOnTouchOutside call overrides the first.
        final Dialog dialog = new Dialog(self, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCanceledOnTouchOutside(false);

        // Listener for the request-code button; its helpers, the countdown handler and the phone
        // validator live inside this anonymous class and share the activity's t, tt and time
        // fields.
        getBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toGetVerifyCode();
            }

            /**
             * @desc 获取用户注销验证码
             */
            private void toGetVerifyCode() {
                // Checks run in order: the profile must have a phone, the input must be non-empty,
                // must match isValidPhone and must equal the profile phone; each failure shows a
                // toast and returns without sending anything.
                if (user.getUserTel() == null) {
                    ToastView.ShowText(self, getResources().getString(R.string.unbound_mobile_phone));
                    return;
                }
                if ("".equals(phoneEt.getText().toString().trim())) {
                    ToastView.ShowText(self, getResources().getString(R.string.please_input_telephone));
                    return;
                } else {
                    if (!isValidPhone(phoneEt.getText().toString().trim())) {
                        ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
                        return;
                    }

                    if  (!user.getUserTel().equals(phoneEt.getText().toString().trim())) {
                        ToastView.ShowText(self, getResources().getString(R.string.please_input_correct_telephone));
                        return;
                    }
                }
                // Locks the phone field once validation passes; nothing in this class enables it
                // again, even if the request fails.
                phoneEt.setEnabled(false);
                phoneEt.setFocusable(false);
                phoneEt.setKeyListener(null);
                phoneEt.setClickable(false);
                Log.e(TAG, "http://api.example:8888/app/getVerifyCode");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("registerName", phoneEt.getText().toString().trim());
                    jsonObject.put("virifyType", 3);
                    jsonObject.put("language", AppUtil.getLanguage(self));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG, jsonObject.toString());
                // Posts the JSON body with the typed phone, a verify type and the language, tagged
                // with the activity like the other calls.
                OkHttpUtils
                        .postString()
                        .url("http://api.example:8888/app/getVerifyCode")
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
                                // On 8001 a new timer is built and the button is greyed, disabled
                                // and labelled 60(s) before the ticks start.
                                if (code != 8001) {
                                    String message = JsonUtil.messageResult(response);
                                    ToastView.ShowText(self, message);
                                } else {
                                    initTimer();
                                    getBtn.setBackground(getResources().getDrawable(R.drawable.stroke_bg));
                                    getBtn.setTextColor(getResources().getColor(R.color.textcolorLighterGrey));
                                    getBtn.setText(time / 1000 + "(s)");
                                    getBtn.setEnabled(false);
                                    // A delay of 0 makes the first tick run at once; ticks then
                                    // repeat every 1000 ms until the handler cancels the timer.
                                    t.schedule(tt, 0, 1000);
                                }
                            }
                        });
            }

            /**
             * @desc 初始化计时器
             */
            private void initTimer() {
                // Cancels any earlier timer before replacing t and tt, so two countdowns never
                // drive the same button.
                if (t != null) {
                    t.cancel();
                }
                t = new Timer();
                tt = new TimerTask() {
                    @Override
                    public void run() {
                        // The tick is posted to mHandler, which was created on the main thread
                        // while the dialog was built, so the view changes run there rather than on
                        // the timer thread.
                        mHandler.sendEmptyMessage(1);
                    }
                };
            }

            Handler mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    // The value is shown before it is decremented: from 60000 the ticks show 60,
                    // 59, down to 0, and on the tick that shows 0 time becomes -1000, which
                    // restores the button, stops the timer and resets time to 60000.
                    getBtn.setText(time / 1000 + "(s)");
                    time = time - 1000;
                    if (time < 0) {
                        getBtn.setEnabled(true);
                        getBtn.setText(getResources().getString(R.string.reget));
                        getBtn.setBackground(getResources().getDrawable(R.drawable.blue_bg));
                        getBtn.setTextColor(getResources().getColor(R.color.colorWhite));
                        // Both the task and the timer are cancelled and nulled, so onDestroy and
                        // the next initTimer find no running countdown.
                        if (tt != null) {
                            tt.cancel();
                            tt = null;
                        }
                        if (t != null) {
                            t.cancel();
                            t = null;
                        }
                        time = 60000;
                    }
                }
            };

            /**
             * @desc 判断手机号格式是否正确
             * @param phone 手机号
             * @return 布尔值
             */
            private boolean isValidPhone(String phone) {
                // Accepts exactly 11 digits starting with 1 and a second digit from 3 to 9; for
                // example 13000000000 passes and 12000000000 fails.
                String regEx = "^1[3-9]\\d{9}$";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(phone);
                return m.matches();
            }
        });

        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toAccountCancel();
            }

            /**
             * @desc 用户注销
             */
            private void toAccountCancel() {
                // Only an empty code is rejected here.
                if ("".equals(verifycodeEt.getText().toString().trim())) {
                    ToastView.ShowText(self, getResources().getString(R.string.please_input_verifycode));
                    return;
                }
                Log.e(TAG, "http://api.example:8888/app/revokeUser");
                JSONObject jsonObject = new JSONObject();
                try {
                    // The body carries the stored token, a fixed appId, the login name from the
                    // profile loaded in toGetUser, the typed code and the language.
                    jsonObject.put("token", PrefUtil.getString(self, "token", ""));
                    jsonObject.put("appId", "APP_ID_PLACEHOLDER");
                    jsonObject.put("loginName", user.getLoginName());
                    jsonObject.put("virifyCode", verifycodeEt.getText().toString().trim());
                    jsonObject.put("language", AppUtil.getLanguage(self));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                OkHttpUtils
                        .postString()
                        .url("http://api.example:8888/app/revokeUser")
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
                                // On 8001 the token is blanked, the application's Exit is called
                                // and the login screen starts; any other code only shows the
                                // server message and leaves the dialog open.
                                if (code != 8001) {
                                    String message = JsonUtil.messageResult(response);
                                    ToastView.ShowText(self, message);
                                } else {
                                    PrefUtil.putString(self, "token", "");
                                    ToastView.ShowText(self, "用户已注销");
                                    SystemApplication.getInstance().Exit();
                                    Intent intent = new Intent(self, LoginActivity.class);
                                    startActivity(intent);
                                }
                            }
                        });
            }
        });
        // Cancel only dismisses the dialog; a running countdown keeps its state in the activity
        // fields and continues.
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * 删除平台授权
     */
    private void deleteAuth() {
        // Revokes the authorization on each of the four platforms that reports one; results go to
        // umAuthListener.
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.WEIXIN)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.WEIXIN, umAuthListener);
        }

        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.FACEBOOK)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.FACEBOOK, umAuthListener);
        }

        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.QQ)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.QQ, umAuthListener);
        }

        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.SINA)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.SINA, umAuthListener);
        }
    }
}
