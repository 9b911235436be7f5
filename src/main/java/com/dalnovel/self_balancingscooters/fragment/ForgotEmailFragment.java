/*
 * Resets an account password by email in two server round trips: first a verification code is
 * requested for the entered address, then that code is sent with a new password. Clicks pass
 * through onViewClicked, which drops rapid repeats, to toGetVerifyCode or toResetPassword. Each of
 * those validates input locally, posts JSON with OkHttpUtils and treats server code 8001 as
 * success. A successful code request starts a Timer whose task posts to mHandler each second, and
 * the handler shows the countdown on getBtn until it re-enables it. onDestroyView stops the timer
 * and cancels requests tagged with this fragment.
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
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apaches.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ForgotEmailFragment extends Fragment {

    private static final String TAG = ForgotEmailFragment.class.getSimpleName();

    /**
     * Filled by ButterKnife.bind in onCreateView through ForgotEmailFragment_ViewBinding, which
     * assigns these package-private fields directly.
     */
    @BindView(R.id.emailEt)
    EditText emailEt;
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
     * Rebuilt by initTimer for each countdown and cancelled by clearTimer; both are null while no
     * countdown runs.
     */
    private Timer t;
    private TimerTask tt;
    /**
     * Remaining countdown in milliseconds; starts at 60000 and goes back to 60000 when a countdown
     * finishes.
     */
    private long time = 60000;
    /**
     * Set in onAttach; supplies resources and toasts, and is finished after a successful reset.
     */
    private ForgotActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forgot_email, container, false);
        // Binding must happen here, before any click or handler tick touches the views.
        ButterKnife.bind(this, view);

        return view;
    }

    // Counts the resend button down once per second and restores it when the countdown ends
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler uses the looper of the thread that built the fragment, so
            // these view updates run there rather than on the Timer thread. The text is set before
            // decrementing: the first tick shows 60(s), and on the tick that sets 0(s) time
            // becomes -1000, so the reget label replaces it at once.
            getBtn.setText(time / 1000 + "(s)");
            time -= 1000;
            // Undoes the disabled look set in toGetVerifyCode, stops the timer and resets time so
            // the next request counts from 60 seconds again.
            if (time < 0) {
                getBtn.setEnabled(true);
                getBtn.setText(activity.getResources().getString(R.string.reget));
                getBtn.setBackground(activity.getResources().getDrawable(R.drawable.blue_bg));
                getBtn.setTextColor(activity.getResources().getColor(R.color.colorWhite));
                clearTimer();
                time = 60000;
            }
        };
    };

    @OnClick({R.id.getBtn, R.id.submitBtn})
    public void onViewClicked(View view) {
        // Returns early for clicks that BtnClickUtil reports as fast repeats, so a double tap does
        // not send two requests.
        if (BtnClickUtil.IsFastClickRequest()){
            return;
        }
        switch (view.getId()) {
            case R.id.getBtn:
                toGetVerifyCode();
                break;
            case R.id.submitBtn:
                toResetPassword();
                break;
        }
    }

    private void toGetVerifyCode() {
        // Emptiness is checked first so an empty address gets its own message before the pattern
        // test in isValidEmail.
        if ("".equals(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_email));
            return;
        } else if (!isValidEmail(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_email));
            return;
        }

        String url = "http://app.example:8888/app/getEmailVerifyCode";
        Log.e(TAG, url);
        JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("registerName", emailEt.getText().toString().trim());
            itemJson.put("virifyType", 2);
            itemJson.put("language", AppUtil.getLanguage(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, itemJson.toString());

        // Tagged with this fragment so onDestroyView can cancel it through cancelTag.
        OkHttpUtils.postString()
                .url(url)
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(itemJson.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An id other than 0 is reported as a response error, and 0 as a
                        // connection timeout.
                        if (id != 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);

                        int code = JsonUtil.codeResult(response);
                        // 8001 is the only code taken as success; any other code shows the
                        // server's own message.
                        if (code != 8001) {
                            String message = JsonUtil.messageResult(response);

                            ToastView.ShowText(activity, message);
                        } else {
                            // A fresh Timer and task are needed before schedule, since a cancelled
                            // TimerTask cannot be scheduled again.
                            initTimer();
                            getBtn.setBackground(activity.getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(activity.getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(time / 1000 + "(s)");
                            // Keeping the button disabled blocks further requests until the
                            // handler re-enables it at the end of the countdown.
                            getBtn.setEnabled(false);
                            // Zero delay makes the first tick immediate, then one follows every
                            // 1000 ms.
                            t.schedule(tt, 0, 1000);
                        }

                    }
                });
    }

    private void toResetPassword() {
        // Checks run in order and stop at the first failure, so the user sees one message at a
        // time.
        if ("".equals(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_email));
            return;
        } else if (!isValidEmail(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_email));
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
        }
        else if (!passwordEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_format_error));
            return;
        }

        // Dismissed again in both callbacks, on error and on response.
        DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));

        String url = "http://app.example:8888/app/forgetPwd";

        JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("appId", "YOUR_APP_ID");
            itemJson.put("language", AppUtil.getLanguage(activity));
            itemJson.put("loginName", emailEt.getText().toString().trim());
            // The password is sent as DigestUtils.md5Hex of the trimmed text, uppercased, rather
            // than as typed.
            itemJson.put("newPwd", DigestUtils.md5Hex(passwordEt.getText().toString().trim()).toUpperCase());
            itemJson.put("virifyCode", verifycodeEt.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, url);

        OkHttpUtils.postString()
                .url(url)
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

                        DialogUtil.dismissLoadingDialog();
                        int code = JsonUtil.codeResult(response);
                        if (code != 8001) {
                            String message = JsonUtil.messageResult(response);

                            ToastView.ShowText(activity, message);
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.reset_password_success));
                            // Stores the email under the account preference, opens LoginActivity,
                            // then finishes the host so going back does not return to this form.
                            PrefUtil.putString(activity, "account", emailEt.getText().toString().trim());
                            startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                        }

                    }
                });
    }

    private void initTimer() {
        // Cancelling any earlier timer first keeps two timers from driving the same handler.
        clearTimer();
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own thread, so it only posts a message and the handler does
                // the view work; the message value 1 is never read.
                mHandler.sendEmptyMessage(1);
            }
        };
    }

    private void clearTimer() {
        // Each part is skipped when already null, so this can be called repeatedly from the
        // handler, initTimer and onDestroyView.
        if (tt != null) {
            tt.cancel();
            tt = null;
        }
        if (t != null) {
            t.cancel();
            t = null;
        }
    }

    private boolean isValidEmail(String mail) {
        String regEx = "^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})";
        return Pattern.compile(regEx).matcher(mail).matches();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a ForgotActivity.
        this.activity = (ForgotActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the timer from posting further ticks and cancels tagged requests now that the
        // views are gone.
        clearTimer();
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
