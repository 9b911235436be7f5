/*
 * Lets a signed-in user either set a first password or change an existing one. The stored
 * loginType preference picks the mode: "1" means modify, and any other value means set. onCreate
 * binds the views, registers with SystemApplication, styles the status bar and shows or hides the
 * current-password field to suit the mode. The submit button rereads the same preference to choose
 * toModifyPassword or toSetPassword. Each validates the trimmed fields, shows a loading dialog and
 * sends an OkHttp request tagged with this activity, and onDestroy cancels requests by that tag.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apaches.commons.codec.digest.DigestUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity {

    private static final String TAG = "ChangePasswordActivity";
    /**
     * Used as the Context and as the request tag throughout, including inside the anonymous
     * callbacks, where a bare this would name the callback.
     */
    private Activity self = this;

    /**
     * These fields are filled by ButterKnife.bind in onCreate and stay null before that call.
     */
    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.currentEt)
    EditText currentEt;
    @BindView(R.id.newEt)
    EditText newEt;
    @BindView(R.id.confirmEt)
    EditText confirmEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        // Must follow setContentView so the ids exist in the inflated layout; it fills the
        // @BindView fields and connects both clickable views to onViewClicked.
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // True is passed for MIUI, FLYME and ANDROID_M and false for NA; any other returned value
        // leaves the status bar untouched.
        switch (RomUtil.getLightStatausBarAvailableRomType()) {
            case RomUtil.MIUI:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.FLYME:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.ANDROID_M:
                LightStatusBarUtil.setLightStatusBar(self, true);
                break;
            case RomUtil.NA:
                LightStatusBarUtil.setLightStatusBar(self, false);
                break;
        }

        // A missing preference reads as "", so it falls into set mode like every value other than
        // "1".
        if ("1".equals(PrefUtil.getString(self, "loginType", ""))) {
            titleTv.setText(getResources().getString(R.string.modify_password));
            currentEt.setVisibility(View.VISIBLE);
        } else {
            titleTv.setText(getResources().getString(R.string.setting_password));
            currentEt.setVisibility(View.GONE);
        }

    }

    /**
     * On Lollipop and newer the window drops the translucent flag, lays content out under the
     * status bar and paints the bar white itself; on KitKat alone it only sets the translucent
     * flag.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Both ids arrive here through the binding's click listeners. Submit reads loginType again at
     * click time instead of relying on what onCreate displayed.
     */
    @OnClick({R.id.backImg, R.id.submitBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.submitBtn:
                if ("1".equals(PrefUtil.getString(self, "loginType", ""))) {
                    toModifyPassword();
                } else {
                    toSetPassword();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears: empty new,
     * empty confirm, mismatch, then format. Trimmed text is compared, so " abc123 " and "abc123"
     * match.
     */
    private void toSetPassword() {
        if ("".equals(newEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_new_password));
        } else if ("".equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_confirm_password));
        } else if (!newEt.getText().toString().trim().equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.password_not_match));
        } else if (!newEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(self, getResources().getString(R.string.password_format_error));
        } else {
            DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
            // The password is sent as the upper-case hex MD5 digest of the trimmed text, in the
            // query string along with the stored token and the app language.
            String url = "http://app.scooter-cloud.example:8888/app/loginthree/setPassword?" + "password=" + DigestUtils.md5Hex(newEt.getText().toString().trim()).toUpperCase()
                    + "&token=" + PrefUtil.getString(self, "token", "")
                    + "&language=" + AppUtil.getLanguage(self);
            OkHttpUtils.get()
                    .url(url)
                    .tag(self)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            DialogUtil.dismissLoadingDialog();
                            // Both error paths first dismiss the loading dialog. A non-zero id
                            // shows the response-error text and zero shows the timeout text.
                            if (id != 0) {
                                ToastView.ShowText(self, getResources().getString(R.string.response_error));
                            } else {
                                ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response);
                            DialogUtil.dismissLoadingDialog();
                            // In this flow a code of 8001 opens the relogin dialog; any other code
                            // shows the server's message as a toast.
                            if (JsonUtil.codeResult(response) == 8001) {
                                showLoginDialog();
                            } else {
                                String message = JsonUtil.messageResult(response);
                                ToastView.ShowText(self, message);
                            }
                        }
                    });
        }
    }

    /**
     * Builds a cancelable dialog from dialog_normal. Confirm calls SystemApplication.Exit, starts
     * LoginActivity and dismisses; cancel, back or a touch outside only dismisses.
     */
    public void showLoginDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = view.findViewById(R.id.contentTv);
        TextView cancelTv = view.findViewById(R.id.cancelTv);
        TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_relogin));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        confirmTv.setOnClickListener(v -> {
            SystemApplication.getInstance().Exit();
            Intent intent = new Intent();
            intent.setClass(self, LoginActivity.class);
            startActivity(intent);
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Same ordered checks as toSetPassword, with the current password tested first. The current
     * password only has to be non-empty and is not format-checked.
     */
    private void toModifyPassword() {
        if ("".equals(currentEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_current_password));
        } else if ("".equals(newEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_new_password));
        } else if ("".equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_confirm_password));
        } else if (!newEt.getText().toString().trim().equals(confirmEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.password_not_match));
        } else if (!newEt.getText().toString().trim().matches("^[0-9A-Za-z]{6,26}$")) {
            ToastView.ShowText(self, getResources().getString(R.string.password_format_error));
        } else {
            DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("language", AppUtil.getLanguage(self));
                jsonObject.put("appId", "YOUR_APP_ID");
                jsonObject.put("userId", PrefUtil.getString(self, "userid", ""));
                jsonObject.put("token", PrefUtil.getString(self, "token", ""));
                // Old and new passwords are both sent as upper-case hex MD5 digests of the trimmed
                // text.
                jsonObject.put("oldPwd", DigestUtils.md5Hex(currentEt.getText().toString().trim()).toUpperCase());
                jsonObject.put("newPwd", DigestUtils.md5Hex(newEt.getText().toString().trim()).toUpperCase());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.e(TAG, "http://app.scooter-cloud.example:8888/app/modifyPwd");
            OkHttpUtils.postString()
                    .url("http://app.scooter-cloud.example:8888/app/modifyPwd")
                    .tag(self)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonObject.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            DialogUtil.dismissLoadingDialog();
                            if (id != 0) {
                                ToastView.ShowText(self, getResources().getString(R.string.response_error));
                            } else {
                                ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            Log.e(TAG, response);
                            DialogUtil.dismissLoadingDialog();
                            // Here 8001 counts as success: a toast on the application context,
                            // then SystemApplication.Exit, then LoginActivity is started.
                            if (JsonUtil.codeResult(response) == 8001) {
                                ToastView.ShowText(getApplicationContext(), getResources().getString(R.string.change_password_success));
                                SystemApplication.getInstance().Exit();
                                Intent intent = new Intent();
                                intent.setClass(self, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                String message = JsonUtil.messageResult(response);
                                ToastView.ShowText(self, message);
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels any request still tagged with this activity from the submit methods.
        OkHttpUtils.getInstance().cancelTag(self);
    }

}
