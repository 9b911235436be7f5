/*
 * Shows the installed app version, asks a server whether a newer build exists, and lets the user
 * download and install it. onCreate styles the window and status bar, fills in the current version
 * and logo, then calls checkNewVersion. Its JSON reply is stored in mVersionMap and decides which
 * parts of the screen are shown. Tapping the update button opens a confirm dialog. Confirming
 * creates mProgressDlg and only then calls downFile, which shows the dialog and downloads the APK.
 * The finished file goes through down, which returns to the main thread via mHandler, and then
 * through update, which checks the signature before starting the system installer.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.FileCallBack;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.DateUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.LightStatusBarUtil;
import com.dalnovel.self_balancingscooters.util.ParseUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.util.RomUtil;
import com.dalnovel.self_balancingscooters.view.ToastView;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself with SystemApplication in onCreate and unregisters in onDestroy, so those two
 * calls must stay paired.
 */
public class UpgradeSoftwareActivity extends AppCompatActivity
{
    private static final String TAG = UpgradeSoftwareActivity.class.getSimpleName();

    /**
     * Filled in by ButterKnife.bind in onCreate through UpgradeSoftwareActivity_ViewBinding; these
     * fields are null until then and are nulled again by that binding's unbind.
     */
    @BindView(R.id.backImg)         ImageView backImg;
    @BindView(R.id.currentTv)       TextView  currentTv;
    @BindView(R.id.stateTv)         TextView  stateTv;
    @BindView(R.id.titleTv)         TextView  titleTv;
    @BindView(R.id.timeTv)          TextView  timeTv;
    @BindView(R.id.contentTv)       TextView  contentTv;
    @BindView(R.id.updateBtn)       Button    updateBtn;
    @BindView(R.id.needLy)          LinearLayout needLy;
    @BindView(R.id.logoImg)         ImageView logoImg;

    /**
     * Server version data keyed by field name (versionCode, versionName, gmtCreate and url, as
     * read below). It is empty until a successful check replaces it with the map from
     * JsonUtil.versionResult.
     */
    private Map<String,String> mVersionMap = new HashMap<>();

    /**
     * A new dialog is created each time the user confirms an update, and downFile shows it; the
     * download callbacks update and close whichever instance is current.
     */
    private ProgressDialog mProgressDlg;
    /**
     * Created while the activity is built on the main thread, so the Runnables posted through it
     * run on the main looper.
     */
    private Handler mHandler = new Handler();

    /**
     * Alias for the activity, used inside anonymous callbacks where this would refer to the
     * callback object.
     */
    private Activity self = this;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_software);
        // Must run right after setContentView so the @BindView fields exist before any code below
        // uses them.
        ButterKnife.bind(this);

        SystemApplication.getInstance().AddActivity(self);

        // Keeps the display awake while this screen is open, for example during a long APK
        // download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            setTranslucentStatus(true);
        }

        // ROM types 1-3 use dark status bar icons, type 4 uses light ones
        int romType = RomUtil.getLightStatausBarAvailableRomType();
        // Any value other than the four listed constants falls to default and leaves the status
        // bar icons unchanged.
        switch (romType)
        {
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
            default:
                break;
        }
        
        // Adds a leading v to the installed version name, so 1.2.3 is shown as v1.2.3.
        currentTv.setText("v"+ AppUtil.versionName);

        // Uses the logo drawable when AppUtil.isChinese is true and logo_e otherwise.
        if(AppUtil.isChinese(self))  logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo));
        else                         logoImg.setImageDrawable(getResources().getDrawable(R.drawable.logo_e));

        // Runs last, so every bound view is set up before the asynchronous reply can change it.
        checkNewVersion();
    }

    /**
     * On Lollipop and later, content is laid out under a stable status bar and the bar is painted
     * white. On KitKat the method falls back to a translucent status bar.
     */
    protected void setTranslucentStatus(boolean on)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            // setStatusBarColor only takes effect with this flag set and FLAG_TRANSLUCENT_STATUS
            // cleared, which is why the clear comes first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorWhite));
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Posts a JSON body with the language, the app id and the saved token, then updates the screen
     * from the reply. A missing token is sent as an empty string. The request is tagged with the
     * activity so onDestroy can cancel it.
     */
    private void checkNewVersion()
    {
        JSONObject params = new JSONObject();
        try
        {
            params.put("language", AppUtil.getLanguage(self));
            params.put("appId", "YOUR_APP_ID");
            params.put("token", PrefUtil.getString(self, "token", ""));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.e(TAG, "http://app.vendor-service.example:8888/app/checkAppVersion");
        String url = "http://app.vendor-service.example:8888/app/checkAppVersion";
        OkHttpUtils
                .postString()
                .url(url)
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(params.toString())
                .build()
                .execute(new StringCallback()
                {
                    @Override
                    public void onError(Call call, Exception e, int id)
                    {
                        // An id of 0 shows the connect-timeout text; any other id shows the
                        // generic response-error text.
                        if(id==0)
                        {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                        else
                        {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        }
                    }

                    @Override
                    public void onResponse(String response, int id)
                    {
                        Log.e(TAG, response);
                        // Any code other than 8001 counts as a failure: the server's own message
                        // is shown and the screen stays as it is.
                        if(JsonUtil.codeResult(response) != 8001)
                        {
                            String message = JsonUtil.messageResult(response);
                            ToastView.ShowText(self, message);
                        }
                        else
                        {
                            // Replaces the field, so a later update tap reads the url from this
                            // reply.
                            mVersionMap = JsonUtil.versionResult(response);
                            String versionRemark = JsonUtil.versionRemarkResult(response);

                            // A versionCode that fails isNumeric skips parseInt and goes to the
                            // last branch, which shows the same no-update state as a current
                            // version.
                            if(ParseUtil.isNumeric(mVersionMap.get("versionCode")))
                            {
                                // The comparison is strictly greater. A server value of 12 against
                                // installed 11 shows the update section; 11 against 11 counts as
                                // current.
                                if(Integer.parseInt(mVersionMap.get("versionCode")) > AppUtil.versionCode)
                                {
                                    //有新版本
                                    needLy.setVisibility(View.VISIBLE);
                                    stateTv.setText(getResources().getString(R.string.need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorBlue));
                                    // The title joins the app name, the server versionName and the
                                    // new_content text with no separators.
                                    titleTv.setText(getResources().getString(R.string.app_name)+mVersionMap.get("versionName")+getResources().getString(R.string.new_content));
                                    // gmtCreate is read as a long timestamp and formatted by
                                    // DateUtil.stampToUtc.
                                    timeTv.setText(DateUtil.stampToUtc(Long.parseLong(mVersionMap.get("gmtCreate"))));
                                    contentTv.setText(versionRemark);
                                }
                                else
                                {
                                    //无需更新
                                    needLy.setVisibility(View.GONE);
                                    stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                    stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                                }
                            }
                            else
                            {
                                //服务器端升级错误
                                needLy.setVisibility(View.GONE);
                                stateTv.setText(getResources().getString(R.string.no_need_to_update));
                                stateTv.setTextColor(getResources().getColor(R.color.textcolorDarkGrey));
                            }
                        }
                    }
                });
    }

    /**
     * Wired to backImg and updateBtn by the generated binding. Back closes the screen; update
     * opens the confirm dialog.
     */
    @OnClick({R.id.backImg, R.id.updateBtn})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.backImg:
                finish();
                break;
            case R.id.updateBtn:
                doNewVersionUpdate();
                break;
        }
    }

    /**
     * Builds a cancellable confirm dialog from dialog_normal. The local contentTv hides the bound
     * field of the same name: it is the dialog's message text, not the page's release notes.
     */
    private void doNewVersionUpdate()
    {
        View view = LayoutInflater.from(UpgradeSoftwareActivity.this).inflate(R.layout.dialog_normal, null);
        final TextView contentTv = view.findViewById(R.id.contentTv);
        final TextView cancelTv = view.findViewById(R.id.cancelTv);
        final TextView confirmTv = view.findViewById(R.id.confirmTv);
        contentTv.setText(getResources().getString(R.string.confirm_to_upgrade));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);
        final Dialog dialog = new Dialog(UpgradeSoftwareActivity.this, R.style.MyAlertDialogStyle);
        dialog.setTitle("");
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // mProgressDlg must exist before downFile runs, because downFile shows it at once. The
        // download address is the server base plus the url value from the last version reply.
        confirmTv.setOnClickListener(v ->
        {
            mProgressDlg = new ProgressDialog(self);
            mProgressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // A determinate horizontal bar keeps the ProgressDialog default maximum of 100, which
            // matches the percent values that inProgress sets.
            mProgressDlg.setIndeterminate(false);
            mProgressDlg.setTitle(getResources().getString(R.string.downloading));

            downFile("http://app.vendor-service.example:8888/" + mVersionMap.get("url"));
            // The confirm dialog closes once the download has started, leaving the progress dialog
            // in its place.
            dialog.dismiss();
        });
        cancelTv.setOnClickListener(v ->
        {
            dialog.dismiss();
        });
        dialog.show();
    }

    /**
     * Shows the progress dialog and saves the download as chic.apk at the external storage root.
     * On success the file goes to down; on failure the dialog closes and a download-failure toast
     * appears.
     */
    private void downFile(final String url)
    {
        mProgressDlg.show();
        OkHttpUtils.get()
            .url(url)
            .build()
            .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "chic.apk")
            {
                @Override
                public void inProgress(float progress, long total, int id)
                {
                    // Scales the value by 100 and truncates it, so a progress of 0.42 sets the bar
                    // to 42.
                    mProgressDlg.setProgress((int) (100 * progress));
                }

                @Override
                public void onError(Call call, Exception e, int id)
                {
                    mProgressDlg.dismiss();
                    ToastView.ShowText(self, getResources().getString(R.string.download_failure));
                }

                @Override
                public void onResponse(File response, int id)
                {
                    down(response);
                }
            });
    }

    /**
     * Posting through mHandler makes cancelling the dialog and starting the installer happen on
     * the main thread, whichever thread delivered the file.
     */
    private void down(final File file)
    {
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                mProgressDlg.cancel();
                // The dialog is cancelled before update runs, so it is gone both when the
                // installer opens and when update rejects the file.
                update(file);
            }
        });
    }

    /**
     * Returns true only when the APK declares this app's package name and its set of signatures
     * equals the installed app's set; order does not matter because both sides become HashSets. It
     * returns false for an unreadable archive, an empty signature list on either side, a different
     * package name or a missing installed package.
     */
    private boolean hasSameSignature(File file)
    {
        try
        {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !getPackageName().equals(archive.packageName))
            {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0)
            {
                return false;
            }
            // For example, archive {A} against installed {A} passes, while archive {A,B} against
            // installed {A} fails.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * A null, missing or non-regular file, or one that fails hasSameSignature, is deleted when not
     * null and reported with the response-error toast. Any other file is handed to the system
     * installer.
     */
    private void update(File file)
    {
        if (file == null || !file.isFile() || !hasSameSignature(file))
        {
            if (file != null) file.delete();
            ToastView.ShowText(self, getResources().getString(R.string.response_error));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK starts the installer as its own task, separate from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // The package-archive MIME type is what routes this file URI to the installer.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * The counterpart of onCreate: removes the activity from SystemApplication's list and cancels
     * the requests tagged with it, so a pending check or download stops when the screen closes.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }
}
