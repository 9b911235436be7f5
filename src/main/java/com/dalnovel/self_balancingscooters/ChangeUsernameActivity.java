/*
 * Lets the user change their username and hands the new name back to the caller. onCreate binds
 * the views, registers with SystemApplication and styles the status bar. The submit button calls
 * toChangeUsername, which posts the trimmed name with the token and language as JSON. On a code of
 * 8001 the name is saved to preferences and returned in the result intent, and the activity
 * finishes; other codes show the server message. Requests are tagged with this activity, and
 * onDestroy cancels them by that tag.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

public class ChangeUsernameActivity extends AppCompatActivity {

    private static final String TAG = "ChangeUsernameActivity";
    /**
     * Used as Context and request tag, including inside the anonymous callback where this would
     * name the callback.
     */
    private Activity self = this;

    private final int USERNAME_INTENT_REQUEST = 2001;
    /**
     * Result code passed to setResult on success. A caller must test for 3001, not RESULT_OK, to
     * read the new name.
     */
    private final int USERNAME_INTENT_RESULT = 3001;

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.usernameEt)
    EditText usernameEt;
    @BindView(R.id.submitBtn)
    Button submitBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_username);
        // Must follow setContentView; it fills the @BindView fields and connects the clicks to
        // onViewClicked.
        ButterKnife.bind(this);
        // Paired with RemoveActivity in onDestroy.
        SystemApplication.getInstance().AddActivity(self);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }
        // True for MIUI, FLYME and ANDROID_M, false for NA; other values leave the status bar as
        // it is.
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

    }

    /**
     * Lollipop and newer lay content out under a white status bar painted by the window; KitKat
     * alone only sets the translucent flag.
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

    @OnClick({R.id.backImg, R.id.submitBtn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backImg:
                finish();
                break;
            case R.id.submitBtn:
                toChangeUsername();
                break;
        }
    }

    private void toChangeUsername() {
        // Only emptiness after trimming is checked. "  " becomes "" and shows the prompt, while
        // any other text of any length is sent.
        if ("".equals(usernameEt.getText().toString().trim())) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_new_username));
        } else {
            DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("language", AppUtil.getLanguage(self));
                jsonObject.put("userName", usernameEt.getText().toString().trim());
                // Token and language come from preferences and AppUtil; a missing token is sent as
                // "".
                jsonObject.put("token", PrefUtil.getString(self, "token", ""));
            } catch (JSONException e) {
                // A JSONException is only printed, and the request still goes out with the keys
                // already put.
                e.printStackTrace();
            }
            Log.e(TAG, "http://app.scooter-cloud.example:8888/app/motifyUserName");
            OkHttpUtils.postString()
                    .url("http://app.scooter-cloud.example:8888/app/motifyUserName")
                    .tag(self)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(jsonObject.toString())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            DialogUtil.dismissLoadingDialog();
                            // A non-zero id shows the response-error text and zero shows the
                            // timeout text, each after the loading dialog is dismissed.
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
                            // Here 8001 marks success; any other code shows the server message and
                            // the activity stays open.
                            if (JsonUtil.codeResult(response) == 8001) {
                                // The field is read again when the response arrives, so the saved
                                // and returned name is whatever text it holds at that moment. It
                                // is stored under "userName" but returned under the key
                                // "username".
                                PrefUtil.putString(self, "userName", usernameEt.getText().toString().trim());
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("username", usernameEt.getText().toString().trim());
                                intent.putExtras(bundle);
                                // setResult must come before finish so the caller receives code
                                // 3001 and the extras.
                                setResult(USERNAME_INTENT_RESULT, intent);
                                finish();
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
        // Cancels any request still tagged with this activity.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
