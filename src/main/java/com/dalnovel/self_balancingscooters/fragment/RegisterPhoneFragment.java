/*
 * Supplies the phone-number variant of RegisterFragment through its protected hooks: the layout,
 * the field that holds the account, the check on that account (AppUtil.checkPhone), the string
 * resources for an empty or rejected account, and the two phone endpoints in UrlCst.
 */
package com.dalnovel.self_balancingscooters.fragment;

import android.widget.EditText;

import butterknife.BindView;

import com.dalnovel.self_balancingscooters.R;
import com.dalnovel.self_balancingscooters.constant.UrlCst;
import com.dalnovel.self_balancingscooters.util.AppUtil;

/**
 * 手机注册: a code sent by SMS (virifyType 1), then app/registerChina.
 */
public class RegisterPhoneFragment extends RegisterFragment {

    /**
     * Filled by RegisterPhoneFragment_ViewBinding; the bound view must contain R.id.phoneEt or
     * binding throws.
     */
    @BindView(R.id.phoneEt)
    EditText phoneEt;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_register_phone;
    }

    @Override
    protected EditText getAccountEt() {
        return phoneEt;
    }

    @Override
    protected boolean isValidAccount(String account) {
        return AppUtil.checkPhone(account);
    }

    @Override
    protected int getEmptyAccountTip() {
        return R.string.please_input_telephone;
    }

    @Override
    protected int getWrongAccountTip() {
        return R.string.please_input_correct_telephone;
    }

    @Override
    protected String getVerifyCodeUrl() {
        return UrlCst.PHONE_VERIFYCODE;
    }

    @Override
    protected String getRegisterUrl() {
        return UrlCst.PHONE_REGISTER;
    }
}
