/*
 * Fills RegisterFragment's hooks for email sign-up: the email layout, emailEt checked by
 * AppUtil.isValidEmail, the email tips and URLs. It adds a country field taken from regionTv,
 * which opens RegionActivity for a result and shows the nationality it returns.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.RegionActivity;
import com.dalnovel.self_balancingscooters.constant.UrlCst;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.BtnClickUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册: a code sent to the email (virifyType 1), then app/registerAbroad with the country
 * picked on the region list.
 */
public class RegisterEmailFragment extends RegisterFragment {

    /**
     * Marks the region request so onActivityResult ignores results of other requests.
     */
    private static final int REQUEST_REGION = 1;

    @BindView(R.id.emailEt)
    EditText emailEt;
    @BindView(R.id.regionTv)
    TextView regionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_email;
    }

    @Override
    protected EditText getAccountEt() {
        return emailEt;
    }

    @Override
    protected boolean isValidAccount(String account) {
        return AppUtil.isValidEmail(account);
    }

    @Override
    protected int getEmptyAccountTip() {
        return R.string.please_input_email;
    }

    @Override
    protected int getWrongAccountTip() {
        return R.string.please_input_correct_email;
    }

    @Override
    protected String getVerifyCodeUrl() {
        return UrlCst.EMAIL_VERIFYCODE;
    }

    @Override
    protected String getRegisterUrl() {
        return UrlCst.EMAIL_REGISTER;
    }

    @Override
    protected void putRegisterExtras(JSONObject itemJson) throws JSONException {
        // Sends whatever regionTv shows, so without a pick it is the layout's starting text; it
        // goes in after the shared fields.
        itemJson.put("country", regionTv.getText().toString());
    }

    @OnClick(R.id.regionTv)
    public void onRegionClicked() {
        // A tap that BtnClickUtil reports as too fast is dropped, so one gesture opens one region
        // screen.
        if (BtnClickUtil.IsFastClickRequest()){
            return;
        }
        startActivityForResult(new Intent(activity, RegionActivity.class), REQUEST_REGION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves the shown country as it was.
        if (requestCode == REQUEST_REGION && resultCode == Activity.RESULT_OK && data != null) {
            regionTv.setText(data.getStringExtra("nationality"));
        }
    }
}
