/*
 * Runs the entry screen, which allows login and registration only after the terms and privacy text
 * are accepted. onCreate binds the views, registers with SystemApplication and EventBus, builds
 * clickable agreement links by locale and restores the accepted state into the check box from
 * SharedPreferences. onStart shows PrivateDialog until the user agrees once. Two preference files
 * carry state across launches: "term_privacy" holds the accepted flag, and "first_launch" records
 * that the dialog was answered with agree. A GuideEvent on EventBus closes the screen, and
 * onDestroy undoes the registrations and cancels OkHttp requests tagged with this activity.
 */
package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.clickablespan.PrivacyClickableSpan;
import com.dalnovel.self_balancingscooters.clickablespan.UserClickableSpan;
import com.dalnovel.self_balancingscooters.dialog.PrivateDialog;
import com.dalnovel.self_balancingscooters.event.GuideEvent;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GuideActivity extends AppCompatActivity {

    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.registerBtn)
    Button registerBtn;
    @BindView(R.id.guideLy)
    LinearLayout guideLy;

    @BindView(R.id.check_terms_privacy)
    CheckBox checkPrivacyBox;

    @BindView(R.id.termsTv)
    TextView termsTv;
    @BindView(R.id.privacyTv)
    TextView privacyTv;

    private Activity self = this;

    private static final String TAG = "GuideActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        ButterKnife.bind(this);
        SystemApplication.getInstance().AddActivity(self);
        // Lets onEvent receive GuideEvent; the matching unregister is in onDestroy.
        EventBus.getDefault().register(self);

        // A Chinese locale builds both the agreement and privacy links; other locales set only
        // termsTv and leave privacyTv with its layout text.
        if (AppUtil.isChinese(this)) {
            InitAgreementZh();
            InitPrivacyZh();
        } else {
            InitAgreementEn();
        }

        // The stored value is applied before the listener is attached, so restoring it neither
        // rewrites the preference nor runs the init in saveCheckBox; later toggles, including the
        // one in showWaringDialog, save through the listener.
        checkPrivacyBox.setChecked(getCheckBox());
        checkPrivacyBox.setOnCheckedChangeListener((buttonView, isChecked) -> saveCheckBox(isChecked));

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every onStart, so the dialog returns each time this screen comes back until
        // sureClick stores first_launch.
        shouldShowPrivacyBox();
    }

    private void shouldShowPrivacyBox(){
        // True only while the "first_launch" file has no "first_launch" key; saveFirstLaunch is
        // the one place that writes it.
        if (isFirstLaunch()) {//第一次启动
            PrivateDialog.getInstace()
                    .message("")
                    .sure("同意")
                    .cancle("退出应用")
                    .setOnTipItemClickListener(new PrivateDialog.OnTipItemClickListener() {
                        @Override
                        public void cancleClick() {
                            // finishAffinity closes this activity and the ones below it in the
                            // task with the same affinity; false is still stored, and first_launch
                            // stays unset, so the dialog shows again on the next start.
                            finishAffinity();
                            saveCheckBox(false);
                        }

                        @Override
                        public void sureClick() {
                            //用户同意隐私协议后，App 才能收集和使用用户个人信息
                            saveCheckBox(true);
                            // Only the agree path writes first_launch, which stops the dialog on
                            // later starts.
                            saveFirstLaunch();

                        }

                        // userClick opens AgreementActivity and termsClick opens
                        // UserPrivacyActivity; neither changes the stored flags.
                        @Override
                        public void userClick() {
                            toActivity(AgreementActivity.class);
                        }

                        @Override
                        public void termsClick() {
                            toActivity(UserPrivacyActivity.class);
                        }
                    })
                    .create(this);
        }
    }

    private void checkPermissions() {
        // Marshmallow+ Permission APIs
        String[] perms = {Manifest.permission.READ_PHONE_STATE};
        // 创建一个mPermissionList，逐个判断哪些权限未授予，未授予的权限存储到mPerrrmissionList中
        List<String> mPermissionList = new ArrayList<>();
        int i, length = 1;
        for (i = 0; i < length; i++) {
            String permission = perms[i];
            if (ActivityCompat.checkSelfPermission(self, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permission);
                Log.i(TAG, "用户未授权此权限");
                if (ActivityCompat.shouldShowRequestPermissionRationale(self, permission)) {
                    // Usually temporary.
                    Log.i(TAG, "用户申请过权限，但是被拒绝了");
                } else {
                    // The permission is denied and will not ask again.
                    Log.i(TAG, "申请过权限，但是被用户彻底决绝了或是手机不允许有此权限（依然可以在此再申请权限）");
                }
            }
        }


        // 申请权限
        if (!mPermissionList.isEmpty()) {// 未授予的权限为空，表示都授予了
            String[] perArray = mPermissionList.toArray(new String[0]);
            ActivityCompat.requestPermissions(self, perArray, 1);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the requestPermissions call above; each denied result shows its
        // own warning dialog.
        if (requestCode == 1) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    showWaringDialog();
                }
            }
        }
    }

    private void showWaringDialog() {
        new AlertDialog.Builder(self)
                .setTitle("警告！无法读取设备信息")
                .setMessage("请前往设置->应用设置->授权管理->应用权限管理->打开相关权限，否则部分功能无法正常运行")
                .setPositiveButton("确定", (dialog, which) -> {
                    // Unchecking fires the check-box listener, so the stored acceptance also
                    // becomes false.
                    checkPrivacyBox.setChecked(false);
                })
                .show();
    }

    private void toActivity(Class activity) {
        Intent intent = new Intent();
        intent.setClass(this, activity);
        // Every screen started through this method receives a string extra named key with the
        // value value.
        intent.putExtra("key", "value");    //传值
        startActivity(intent);
    }

    /**
     * Takes a boxed Boolean, which is unboxed by putBoolean and by the if below; every caller here
     * passes a literal or the listener's primitive.
     */
    private void saveCheckBox(Boolean checked){
        // The file name and key are both "term_privacy".
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("term_privacy", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("term_privacy", checked);

        // UMConfigure.init runs each time true is stored, so both the dialog's agree button and
        // each later check of the box initialize the Umeng SDK before the preference write is
        // applied.
        if (checked){
            UMConfigure.init(GuideActivity.this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE, "");
        }
        // apply writes to disk asynchronously, but later reads through getSharedPreferences in
        // this process already see the new value.
        editor.apply();
    }

    private void saveFirstLaunch(){
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("first_launch", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("first_launch", false);
        editor.apply();
    }

    private Boolean getCheckBox(){
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("term_privacy", MODE_PRIVATE);
        // A missing key gives false, so a fresh install starts unchecked; once the key is stored,
        // its saved value is returned and the true default is never reached.
        return  preferences.contains("term_privacy")?preferences.getBoolean("term_privacy",true):false;
    }

    private Boolean isFirstLaunch(){
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("first_launch", MODE_PRIVATE);
        return  !preferences.contains("first_launch");
    }


    private void InitAgreementZh() {
        String text = "《用户协议》";
        SpannableString spannableString = new SpannableString(text);
        UserClickableSpan userClickableSpan = new UserClickableSpan(text, self);
        // The span runs from offset 0 to text.length(), covering the whole bracketed title, so a
        // tap anywhere on it reaches UserClickableSpan.
        spannableString.setSpan(userClickableSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // setText and then append puts the plain prefix first, with the link after it.
        termsTv.setText("请选择同意");
        termsTv.append(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan.
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());
        // darker_gray is the background shown while a link is pressed.
        termsTv.setHighlightColor(getResources().getColor(android.R.color.darker_gray));
    }

    private void InitPrivacyZh() {
        String text = "《隐私协议》";
        SpannableString spannableString = new SpannableString(text);
        PrivacyClickableSpan privacyClickableSpan = new PrivacyClickableSpan(text, self);
        // Same pattern as InitAgreementZh, with PrivacyClickableSpan and a connecting word set
        // before the link.
        spannableString.setSpan(privacyClickableSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyTv.setText("和");
        privacyTv.append(spannableString);
        privacyTv.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTv.setHighlightColor(getResources().getColor(android.R.color.darker_gray));
    }


    /**
     * The English text has a single link, for the terms; this locale has no separate privacy link.
     */
    private void InitAgreementEn() {
        String text = "Terms and Conditions of Use Agreement";

        SpannableString spannableString = new SpannableString(text);
        UserClickableSpan userClickableSpan = new UserClickableSpan(text, self);
        spannableString.setSpan(userClickableSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        termsTv.setText("I have agree to the ");
        termsTv.append(spannableString);
        termsTv.setMovementMethod(LinkMovementMethod.getInstance());
        termsTv.setHighlightColor(getResources().getColor(android.R.color.darker_gray));
    }

    @OnClick({R.id.loginBtn, R.id.registerBtn})
    public void onViewClicked(View view) {
        Intent intent;
        // Each button starts its activity only when checkPrivacyTerms passes; otherwise a toast
        // asks the user to accept first and nothing else happens.
        switch (view.getId()) {
            case R.id.loginBtn:
                if (checkPrivacyTerms()) {
                    intent = new Intent(self, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.registerBtn:
                if (checkPrivacyTerms()) {
                    intent = new Intent(self, RegisterActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Reads the check box rather than the preference; the checked-change listener keeps the two
     * equal.
     */
    private boolean checkPrivacyTerms() {
        if (!checkPrivacyBox.isChecked()) {
            ToastView.ShowText(self, getResources().getString(R.string.please_check_term_privacy));
            return false;
        }
        return true;
    }

    @Subscribe
    public void onEvent(GuideEvent guideEvent){
        // Any non-null GuideEvent closes this screen; the event's contents are not read.
        if(guideEvent!=null){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        // Without unregistering, EventBus would keep a reference to the destroyed activity.
        EventBus.getDefault().unregister(self);
        // Cancels OkHttp calls tagged with this activity so their callbacks do not reach it after
        // destroy.
        OkHttpUtils.getInstance().cancelTag(self);
    }

}
