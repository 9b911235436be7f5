/*
 * Runs two sign-in paths that meet in toPost. toLogin checks and hashes the typed credentials,
 * while umAuthListener turns a platform profile into request fields once that platform has
 * answered. toPost sends the JSON body, and on the success code it writes the returned user data
 * to PrefUtil before posting GuideEvent and starting the advert lookup. toSearchAdvert reaches
 * toAdvert from both its error and response callbacks, and toAdvert finishes this screen. Every
 * request is tagged with the activity so onDestroy can cancel those still pending.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.constant.UrlCst;
import com.dalnovel.self_balancingscooters.event.GuideEvent;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.BtnClickUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.apaches.commons.codec.digest.DigestUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录: by account and password (app/login), or through WeChat, QQ, Weibo or Facebook sign-in
 * and app/loginthree. A login stores the session for the other screens, closes the guide
 * screen and opens the advert screen.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    @BindView(R.id.logoImg)
    ImageView logoImg;
    @BindView(R.id.accountEt)
    EditText accountEt;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.forgotTv)
    TextView forgotTv;
    @BindView(R.id.registerTv)
    TextView registerTv;
    @BindView(R.id.threeLy)
    LinearLayout threeLy;
    @BindView(R.id.facebookImg)
    ImageView facebookImg;

    /**
     * The activity itself, used as the context for every helper and as the request tag that
     * onDestroy cancels by.
     */
    private Activity self = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // Adds this screen to the application's activity list; onDestroy removes it again.
        SystemApplication.getInstance().AddActivity(self);

        // As on the share screen: WeChat, QQ and Weibo for a Chinese locale, Facebook otherwise.
        if (AppUtil.isChinese(self)) {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
            facebookImg.setVisibility(View.GONE);
        } else {
            logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));
            threeLy.setVisibility(View.GONE);
        }
        // Written by the forgot-password and register screens, and by the last login.
        accountEt.setText(PrefUtil.getString(self, "account", ""));
    }

    @OnClick({R.id.loginBtn, R.id.forgotTv, R.id.registerTv, R.id.wechatImg, R.id.qqImg, R.id.sinaImg, R.id.facebookImg})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.loginBtn:
                // A tap that BtnClickUtil reports as a fast repeat skips toLogin, so one press
                // sends one login request.
                if (!BtnClickUtil.IsFastClickRequest()) {
                    toLogin();
                }
                break;
            case R.id.forgotTv:
                startActivity(new Intent(self, ForgotActivity.class));
                break;
            case R.id.registerTv:
                startActivity(new Intent(self, RegisterActivity.class));
                break;
            case R.id.wechatImg:
                // Starts the platform sign-in; its result comes back through onActivityResult and
                // ends in umAuthListener.
                UMShareAPI.get(self).getPlatformInfo(self, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.qqImg:
                UMShareAPI.get(self).getPlatformInfo(self, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.sinaImg:
                UMShareAPI.get(self).getPlatformInfo(self, SHARE_MEDIA.SINA, umAuthListener);
                break;
            case R.id.facebookImg:
                UMShareAPI.get(self).getPlatformInfo(self, SHARE_MEDIA.FACEBOOK, umAuthListener);
                break;
        }
    }

    private void toLogin() {
        // Both inputs are trimmed, so a value made only of spaces counts as empty, and leading or
        // trailing spaces in a password are not part of the hash.
        String account = accountEt.getText().toString().trim();
        String password = passwordEt.getText().toString().trim();
        if ("".equals(account)) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_account));
            return;
        }
        if ("".equals(password)) {
            ToastView.ShowText(self, getResources().getString(R.string.please_input_password));
            return;
        }
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("appId", "YOUR_APP_ID");
            paramObj.put("language", AppUtil.getLanguage(self));
            paramObj.put("loginName", account);
            // Only a digest is sent: md5Hex gives 32 lowercase hex characters, upper-cased here,
            // and the typed text itself never goes into the body.
            paramObj.put("password", DigestUtils.md5Hex(password).toUpperCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Account login and platform login share toPost, which shows its own loading dialog.
        toPost(UrlCst.LOGIN, paramObj);
    }

    /**
     * The platform's profile (uid, name, iconurl) signs in to the app's own server.
     */
    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // Shown while the platform answers; onError and onCancel close it, and on success it
            // is dismissed from toPost's callbacks.
            DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            JSONObject paramObj = new JSONObject();
            try {
                paramObj.put("appId", "YOUR_APP_ID");
                paramObj.put("language", AppUtil.getLanguage(self));
                // platform.toString() tells the server which platform the ids below belong to.
                paramObj.put("platform", platform.toString());
                // If the platform left a key out, get returns null, and org.json's put with a null
                // value leaves that field out of the body.
                paramObj.put("openId", data.get("uid"));
                paramObj.put("userName", data.get("name"));
                paramObj.put("logo", data.get("iconurl"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            toPost(UrlCst.LOGIN_THREE, paramObj);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            DialogUtil.dismissLoadingDialog();
            ToastView.ShowText(self, getResources().getString(R.string.authorize_failure));
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            DialogUtil.dismissLoadingDialog();
            ToastView.ShowText(self, getResources().getString(R.string.authorize_cancel));
        }
    };

    private void toPost(String url, JSONObject paramObj) {
        Log.e(TAG, url);
        DialogUtil.showLoadingDialog(self, getResources().getString(R.string.loading));
        // The body is the JSON text of paramObj; tagging with self lets onDestroy cancel the call.
        OkHttpUtils.postString().url(url).tag(self).mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(paramObj.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                DialogUtil.dismissLoadingDialog();
                // An id of 0 shows the connect-timeout text and any other id shows the
                // response-error text.
                if (id == 0) {
                    ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                } else {
                    ToastView.ShowText(self, getResources().getString(R.string.response_error));
                }
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                DialogUtil.dismissLoadingDialog();
                // Any code but 8001 shows the server's message, leaves the stored session
                // untouched and keeps this screen open.
                if (JsonUtil.codeResult(response) != 8001) {
                    ToastView.ShowText(self, JsonUtil.messageResult(response));
                    return;
                }
                // The keys read below are the ones JsonUtil.loginResult puts in its map; for a key
                // that is missing, get yields null.
                Map<String, String> map = JsonUtil.loginResult(response);
                PrefUtil.putString(self, "token", map.get("token"));
                PrefUtil.putString(self, "userid", map.get("id"));
                PrefUtil.putString(self, "loginType", map.get("loginType"));
                PrefUtil.putString(self, "userName", map.get("userName"));
                PrefUtil.putString(self, "logo", map.get("logo"));
                // Overwrites the saved account with the login name returned by the server, which
                // onCreate puts into the field next time.
                PrefUtil.putString(self, "account", map.get("loginName"));
                // Prefs are written before the event and the advert step, so anything they trigger
                // can already read the new session.
                EventBus.getDefault().post(new GuideEvent());
                // The new token goes straight into the advert request instead of being read back
                // from prefs.
                toSearchAdvert(map.get("token"));
            }
        });
    }

    /**
     * Asks for the advert's file name; without one the advert screen shows its own picture.
     */
    private void toSearchAdvert(String token) {
        OkHttpUtils.get().url(UrlCst.SEARCH_ADVERT).tag(self).addParams("language", AppUtil.getLanguage(self))
                .addParams("token", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed lookup still moves on, just with no advert address.
                toAdvert("");
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, response);
                // Only the success code yields an address; any other code passes an empty string,
                // which toAdvert treats as no advert.
                toAdvert(JsonUtil.codeResult(response) == 8001 ? JsonUtil.urlResult(response) : "");
            }
        });
    }

    private void toAdvert(String url) {
        Intent intent = new Intent(self, AdvertActivity.class);
        // An empty url leaves the extra unset, so the advert screen receives no url extra at all.
        if (!"".equals(url)) {
            intent.putExtra("url", url);
        }
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so going back from the advert
        // screen does not return here.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platform sign-in answers with an activity result; passing it to UMShareAPI is what
        // drives umAuthListener.
        UMShareAPI.get(self).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Cancels this screen's requests that are still in flight when it is destroyed.
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
