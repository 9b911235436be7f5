/*
 * Drives a password-reset-by-phone screen: the user enters a phone number, asks for a verification
 * code, then submits the code with a new password. Clicks reach onViewClicked, which sends either
 * a code request or a reset request as a JSON POST through OkHttpUtils. A successful code request
 * starts a Timer whose ticks pass through mHandler to count the code button down from 60 seconds
 * and then re-enable it. A successful reset stores the phone number under "account", opens
 * LoginActivity and finishes the host activity. The fields time, t and tt are shared by initTimer,
 * clearTimer and mHandler, and onDestroyView stops both the timer and any pending tagged requests.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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

import com.dalnovel.self_balancingscooters.ForgotActivity;
import com.dalnovel.self_balancingscooters.LoginActivity;
import com.dalnovel.self_balancingscooters.R;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apaches.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPhoneFragment extends Fragment {
    private static final String TAG = ForgotPhoneFragment.class.getSimpleName();
    /**
     * Maximum phone length accepted by the input watcher; isValidPhone separately requires exactly
     * 11 digits.
     */
    private static final int NUM_TELEPHONE = 11;
    private static final int NUM_VERIFICATION_CODE = 6;
    @BindView(R.id.phoneEt)
    EditText phoneEt;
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

    /**
     * Remaining countdown in milliseconds; mHandler decrements it by 1000 per tick and puts it
     * back to 60000 when it drops below zero.
     */
    private long time = 60 * 1000;
    private Activity activity;
    private Timer t;
    private TimerTask tt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_forgot_phone, container,false);
        ButterKnife.bind(this, v);
        initView();
        return v;
    }

    /**
     * Caps the phone field's length: onTextChanged keeps the latest text, and afterTextChanged
     * checks its length after each edit.
     */
    private void initView() {
        phoneEt.addTextChangedListener(new TextWatcher() {
            private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;

            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                temp = charSequence;
            }

            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = phoneEt.getSelectionStart();
                selectionEnd = phoneEt.getSelectionEnd();
                // Over NUM_TELEPHONE characters, the character just before the cursor (normally
                // the one just typed) is removed, the text is written back and the cursor is
                // restored.
                if (temp.length() > NUM_TELEPHONE) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionStart;
                    phoneEt.setText(editable);
                    phoneEt.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to anything other than a
        // ForgotActivity.
        this.activity = (ForgotActivity) activity;
    }

    @OnClick({R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // Returns without acting when BtnClickUtil reports a too-fast repeat click, so one double
        // tap cannot send two requests.
        if (BtnClickUtil.IsFastClickRequest()) {
            return;
        }
        switch (view.getId()) {
            case R.id.getBtn:
                toGetVerifyCode();
                break;
            case R.id.submitBtn:
                toResetPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Checks that the phone field is non-empty and passes isValidPhone before posting
     * registerName, virifyType 2 and the app language; no request is sent if either check fails.
     */
    private void toGetVerifyCode(){
        if ("".equals(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_telephone));
            return;
        }
        if (!isValidPhone(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_telephone));
            return;
        }
        Log.e(TAG, "http://api.scooter.example:8888/app/getVerifyCode");
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("registerName", phoneEt.getText().toString().trim());
            paramObj.put("virifyType", 2);
            paramObj.put("language", AppUtil.getLanguage(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, paramObj.toString());

        OkHttpUtils.postString().url("http://api.scooter.example:8888/app/getVerifyCode").tag(this).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(paramObj.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // An id of 0 gets the connect-timeout message and any other id the generic
                // response-error message.
                if (id == 0) {
                    ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                } else {
                    ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                // Only code 8001 counts as success; any other code shows the server's own message
                // and leaves the button usable.
                if (JsonUtil.codeResult(response) != 8001) {
                    String message = JsonUtil.messageResult(response);
                    ToastView.ShowText(activity, message);
                    return;
                }
                // initTimer must run before schedule below, because it creates the Timer and
                // TimerTask that schedule uses.
                initTimer();
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.stroke_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.textcolorLighterGrey));
                // Shows "60(s)" at once; the first tick, with zero delay, shows the same value
                // before the countdown starts falling.
                getBtn.setText(time / 1000 + "(s)");
                getBtn.setEnabled(false);
                t.schedule(tt, 0, 1000);
            }
        });
    }

    /**
     * Stops at the first failed check, in this order: phone present and valid, code present,
     * password present, confirmation present, both equal, and password 6 to 26 ASCII letters or
     * digits.
     */
    private void toResetPassword() {
        if ("".equals(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_telephone));
            return;
        }
        if (!isValidPhone(phoneEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_telephone));
            return;
        }
        if ("".equals(verifycodeEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_verifycode));
            return;
        }
        if ("".equals(passwordEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_password));
            return;
        }
        if ("".equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_confirm_password));
            return;
        }
        if (!passwordEt.getText().toString().trim().equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_not_match));
            return;
        }
        // For example "abc123" passes, while "abc12" (too short) and "abc-123" (hyphen) both fail.
        if (!passwordEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_format_error));
            return;
        }
        // The loading dialog shown here is dismissed in both onError and onResponse, so every
        // finished request closes it.
        DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("appId", "YOUR_APP_ID");
            paramObj.put("language", AppUtil.getLanguage(activity));
            paramObj.put("loginName", phoneEt.getText().toString().trim());
            // The new password is sent as the upper-case hex MD5 digest of the trimmed text, never
            // as plain text.
            paramObj.put("newPwd", DigestUtils.md5Hex(passwordEt.getText().toString().trim()).toUpperCase());
            paramObj.put("virifyCode", verifycodeEt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://api.scooter.example:8888/app/forgetPwdInland");

        OkHttpUtils.postString().url("http://api.scooter.example:8888/app/forgetPwdInland").tag(this).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(paramObj.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtil.dismissLoadingDialog();
                if (id == 0) {
                    ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                } else {
                    ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                DialogUtil.dismissLoadingDialog();
                if (JsonUtil.codeResult(response) != 8001) {
                    String message = JsonUtil.messageResult(response);
                    ToastView.ShowText(activity, message);
                    return;
                }
                ToastView.ShowText(activity, activity.getResources().getString(R.string.reset_password_success));
                // The phone number is stored under "account" before LoginActivity starts and this
                // activity finishes.
                PrefUtil.putString(activity, "account", phoneEt.getText().toString().trim());
                startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
            }
        });
    }

    /**
     * clearTimer runs first so any earlier Timer is cancelled before it is replaced; a new Timer
     * and TimerTask are created each time because java.util.Timer cannot be reused once cancelled.
     */
    private void initTimer() {
        clearTimer();
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's background thread, so it only sends a message and
                // leaves the view changes to mHandler.
                mHandler.sendEmptyMessage(1);
            }
        };
    }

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
     * Runs each tick on the thread that created the fragment: it shows the current seconds and
     * then subtracts one second. Ticks show 60, 59 down to 0; on the 61st tick time becomes -1000,
     * the button is restored and time is reset to 60000.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getBtn.setText(time / 1000 + "(s)");
            time -= 1000;
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(activity.getResources().getString(R.string.reget));
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                clearTimer();
                time = 60 * 1000;
            }
        }
    };

    private boolean isValidPhone(String phone) {
        // Accepts exactly 11 digits beginning with 1 and then 3 to 9: "13812345678" matches,
        // "12812345678" and "1381234567" do not.
        String regEx = "^1[3-9]\\d{9}$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearTimer();
        // Cancels requests sent with tag(this), the fragment itself, together with the countdown
        // timer.
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
