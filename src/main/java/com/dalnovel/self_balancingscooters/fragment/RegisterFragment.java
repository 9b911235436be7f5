/*
 * Runs the shared part of registration: a subclass supplies the layout, the account field with its
 * check and tips, and the two URLs, and this class drives the rest. A tap on getBtn validates the
 * account and posts a verify-code request; a reply coded 8001 disables the button and starts a
 * Timer whose task messages mHandler once a second, which counts the shared field time down and
 * restores the button. A tap on submitBtn validates every field, posts the register request with a
 * hashed password, and on 8001 saves the account and moves to LoginActivity. onDestroyView stops
 * the countdown and cancels the tagged requests.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.LoginActivity;
import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.RegisterActivity;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.BtnClickUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;

import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apaches.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册: what RegisterPhoneFragment (手机注册) and RegisterEmailFragment (邮箱注册) share: a code sent
 * to the account (virifyType 1), a countdown on the resend button, then the register request.
 * A subclass names its layout, its account field with its check and tips, and its two URLs.
 */
public abstract class RegisterFragment extends Fragment {

    /**
     * Taken from the runtime class, so logs name the subclass.
     */
    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.verifycodeEt)
    EditText verifycodeEt;
    @BindView(R.id.getBtn)
    Button getBtn;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.confirmEt)
    EditText confirmEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    private Timer t;
    private TimerTask tt;
    /**
     * Milliseconds left in the countdown; 60000 is a full 60 s, and it is reset to that whenever a
     * countdown ends or the view is destroyed.
     */
    private long time = 60000;
    /**
     * Set in onAttach; the cast there requires the host to be a RegisterActivity.
     */
    protected RegisterActivity activity;

    protected abstract int getLayoutId();

    // The account field: phoneEt or emailEt
    protected abstract EditText getAccountEt();

    protected abstract boolean isValidAccount(String account);

    // Tips shown when the account is empty or not valid
    protected abstract int getEmptyAccountTip();

    protected abstract int getWrongAccountTip();

    protected abstract String getVerifyCodeUrl();

    protected abstract String getRegisterUrl();

    // What a form adds to the register JSON after the shared fields
    protected void putRegisterExtras(JSONObject itemJson) throws JSONException {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Binds the @BindView fields of this class and of the subclass to the inflated view.
        ButterKnife.bind(this, view);

        return view;
    }

    // Counts the resend button down once per second and restores it when the countdown ends
    Handler mHandler = new Handler() {
        // handleMessage runs on the looper this Handler was created with, not on the Timer thread,
        // so it may touch the button.
        @Override
        public void handleMessage(Message msg) {
            // Each message shows the current seconds, then takes one second off. Trace: ticks show
            // 60(s) down to 0(s); after the 0 tick time is -1000, so the button is restored, 61
            // ticks in all.
            getBtn.setText(time / 1000 + "(s)");
            time -= 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(activity.getResources().getString(R.string.reget));
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                // Resetting to 60000 after stopping the Timer makes the next countdown start full.
                clearTimer();
                time = 60000;
            }
        };
    };

    @OnClick({R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // Taps that BtnClickUtil counts as too fast are dropped before any check or request.
        if (BtnClickUtil.IsFastClickRequest()){
            return;
        }
        switch (view.getId()) {
            case R.id.getBtn:
                toGetVerifyCode();
                break;
            case R.id.submitBtn:
                toRegister();
                break;
        }
    }

    // Shows the tip and returns false when the account is empty or not valid
    private boolean checkAccount() {
        // Both checks use the trimmed text, so an account of only spaces counts as empty.
        if ("".equals(getAccountEt().getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(getEmptyAccountTip()));
            return false;
        } else if (!isValidAccount(getAccountEt().getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(getWrongAccountTip()));
            return false;
        }
        return true;
    }

    private void toGetVerifyCode() {
        if (!checkAccount()) {
            return;
        }

        Log.e(TAG, getVerifyCodeUrl());
        JSONObject itemJson = new JSONObject();
        try {
            // The account goes out trimmed; virifyType 1 and the language are sent with it.
            itemJson.put("registerName", getAccountEt().getText().toString().trim());
            itemJson.put("virifyType", 1);
            itemJson.put("language", AppUtil.getLanguage(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .url(getVerifyCodeUrl())
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(itemJson.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // id 0 shows the timeout text and any other id the response error.
                        if (id != 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // Only code 8001 counts as success; anything else shows the server's
                        // message and leaves the button as is.
                        if (JsonUtil.codeResult(response) != 8001) {
                            ToastView.ShowText(activity, JsonUtil.messageResult(response));
                        } else {
                            initTimer();
                            getBtn.setBackground(activity.getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(activity.getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(time / 1000 + "(s)");
                            // The button stays disabled for the countdown, so a second tap can't
                            // start another while it runs.
                            getBtn.setEnabled(false);
                            // Delay 0 fires the first tick at once, then one tick every 1000 ms.
                            t.schedule(tt, 0, 1000);
                        }
                    }
                });
    }

    private void toRegister() {
        // Checks run in order and stop at the first failing one: account, code, password,
        // confirmation, match, then format.
        if (!checkAccount()) {
            return;
        } else if ("".equals(verifycodeEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_verifycode));
            return;
        } else if ("".equals(passwordEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_password));
            return;
        } else if ("".equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_confirm_password));
            return;
        } else if (!passwordEt.getText().toString().trim().equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_not_match));
            return;
        } else if (!passwordEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_format_error));
            return;
        }

        // Shown only after every check passes; both callbacks close it.
        DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));

        JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("appId", "YOUR_APP_ID");
            itemJson.put("language", AppUtil.getLanguage(activity));
            itemJson.put("loginName", getAccountEt().getText().toString().trim());
            // MD5 of the trimmed password as 32 hex digits, upper-cased.
            itemJson.put("password", DigestUtils.md5Hex(passwordEt.getText().toString().trim()).toUpperCase());
            itemJson.put("virifyCode", verifycodeEt.getText().toString().trim());
            // Extras are put last, so a subclass key with a shared name replaces the shared value.
            putRegisterExtras(itemJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, getRegisterUrl());

        OkHttpUtils.postString()
                .url(getRegisterUrl())
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(itemJson.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoadingDialog();
                        if (id != 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        // Dismissed before reading the code, so the spinner closes on success and
                        // failure alike.
                        DialogUtil.dismissLoadingDialog();
                        if (JsonUtil.codeResult(response) != 8001) {
                            ToastView.ShowText(activity, JsonUtil.messageResult(response));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.register_success));
                            // The trimmed account is saved under the key account before
                            // LoginActivity opens and this activity finishes.
                            PrefUtil.putString(activity, "account", getAccountEt().getText().toString().trim());
                            startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                        }
                    }
                });
    }

    private void initTimer() {
        // New objects each time: a Timer or TimerTask once cancelled cannot be scheduled again.
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                // Only posts; the view work happens in mHandler, which ignores the what value.
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    private void clearTimer() {
        // Null checks let this run when no countdown is active, as onDestroyView does.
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host other than RegisterActivity throws ClassCastException here.
        this.activity = (RegisterActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same fragment comes back on a tab switch: the next countdown starts full.
        clearTimer();
        time = 60000;
        // Cancels any verify-code or register request still tagged with this fragment.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
