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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.LoginActivity;
import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.RegionActivity;
import com.dalnovel.self_balancingscooters.RegisterActivity;
import com.dalnovel.self_balancingscooters.constant.UrlCst;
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
 * 邮箱注册: a code sent to the email (virifyType 1), then app/registerAbroad with the country
 * picked on the region list.
 */
public class RegisterEmailFragment extends Fragment {

    private static final String TAG = RegisterEmailFragment.class.getSimpleName();
    private static final int REQUEST_REGION = 1;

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
    @BindView(R.id.regionTv)
    TextView regionTv;
    @BindView(R.id.submitBtn)
    Button submitBtn;
    private Timer t;
    private TimerTask tt;
    private long time = 60000;
    private RegisterActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register_email, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    // Counts the resend button down once per second and restores it when the countdown ends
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
                time = 60000;
            }
        };
    };

    @OnClick({R.id.getBtn, R.id.regionTv, R.id.submitBtn})
    public void onViewClicked(View view) {
        if (BtnClickUtil.IsFastClickRequest()){
            return;
        }
        switch (view.getId()) {
            case R.id.getBtn:
                toGetVerifyCode();
                break;
            case R.id.regionTv:
                startActivityForResult(new Intent(activity, RegionActivity.class), REQUEST_REGION);
                break;
            case R.id.submitBtn:
                toRegister();
                break;
        }
    }

    private void toGetVerifyCode() {
        if ("".equals(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_email));
            return;
        } else if (!AppUtil.isValidEmail(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_correct_email));
            return;
        }

        Log.e(TAG, UrlCst.EMAIL_VERIFYCODE);
        JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("registerName", emailEt.getText().toString().trim());
            itemJson.put("virifyType", 1);
            itemJson.put("language", AppUtil.getLanguage(activity));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.postString()
                .url(UrlCst.EMAIL_VERIFYCODE)
                .tag(this)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(itemJson.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, response);
                        if (JsonUtil.codeResult(response) != 8001) {
                            ToastView.ShowText(activity, JsonUtil.messageResult(response));
                        } else {
                            initTimer();
                            getBtn.setBackground(activity.getResources().getDrawable(R.drawable.stroke_bg));
                            getBtn.setTextColor(activity.getResources().getColor(R.color.textcolorLighterGrey));
                            getBtn.setText(time / 1000 + "(s)");
                            getBtn.setEnabled(false);
                            t.schedule(tt, 0, 1000);
                        }
                    }
                });
    }

    private void toRegister() {
        if ("".equals(emailEt.getText().toString().trim())) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.please_input_email));
            return;
        } else if (!AppUtil.isValidEmail(emailEt.getText().toString().trim())) {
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
        } else if (!passwordEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(activity, activity.getResources().getString(R.string.password_format_error));
            return;
        }

        DialogUtil.showLoadingDialog(activity, activity.getResources().getString(R.string.loading));

        JSONObject itemJson = new JSONObject();
        try {
            itemJson.put("appId", "YOUR_APP_ID");
            itemJson.put("language", AppUtil.getLanguage(activity));
            itemJson.put("loginName", emailEt.getText().toString().trim());
            itemJson.put("password", DigestUtils.md5Hex(passwordEt.getText().toString().trim()).toUpperCase());
            itemJson.put("virifyCode", verifycodeEt.getText().toString().trim());
            itemJson.put("country", regionTv.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, UrlCst.EMAIL_REGISTER);

        OkHttpUtils.postString()
                .url(UrlCst.EMAIL_REGISTER)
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
                        if (JsonUtil.codeResult(response) != 8001) {
                            ToastView.ShowText(activity, JsonUtil.messageResult(response));
                        } else {
                            ToastView.ShowText(activity, activity.getResources().getString(R.string.register_success));
                            PrefUtil.putString(activity, "account", emailEt.getText().toString().trim());
                            startActivity(new Intent(activity, LoginActivity.class));
                            activity.finish();
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_REGION && resultCode == Activity.RESULT_OK && data != null) {
            regionTv.setText(data.getStringExtra("nationality"));
        }
    }

    private void initTimer() {
        t = new Timer();
        tt = new TimerTask() {
            @Override
            public void run() {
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

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (RegisterActivity) activity;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The same fragment comes back on a tab switch: the next countdown starts full.
        clearTimer();
        time = 60000;
        OkHttpUtils.getInstance().cancelTag(this);
    }
}
