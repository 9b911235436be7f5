/*
 * Shows the signed-in user's profile and lets the user edit it. On creation it fetches the profile
 * over HTTP into the shared user object and fills the bound views. Each tappable row does one of
 * three things: opens a bottom dialog, opens a date picker, or starts an editor activity whose
 * result comes back through onActivityResult. Gender, birth date, store and avatar edits all go
 * through toFillUserInfo with a type code from 0 to 3; on success it updates both the user object
 * and the matching view. The serial number and logout use their own requests. Every request is
 * tagged with this activity so that onDestroy can cancel those still pending.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalnovel.self_balancingscooters.entity.User;
import com.dalnovel.self_balancingscooters.imageloader.EImageLoader;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.permit.ImagePermission;
import com.dalnovel.self_balancingscooters.util.AppUtil;
import com.dalnovel.self_balancingscooters.util.DateUtil;
import com.dalnovel.self_balancingscooters.util.DialogUtil;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.dalnovel.self_balancingscooters.view.CustomDatePicker;
import com.dalnovel.self_balancingscooters.view.ToastView;
import com.dalnovel.self_balancingscooters.view.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The province list, the city and store maps and initProvinceDatas are not declared in this class,
 * so they come from BaseActivity or one of its ancestors; the picker dialogs read them directly.
 */
public class UserActivity extends BaseActivity {

    @BindView(R.id.backImg)
    ImageView backImg;
    @BindView(R.id.headImg)
    RoundedImageView headImg;
    @BindView(R.id.logout)
    TextView logout;
    @BindView(R.id.account_cancellation)
    TextView account_cancellation;
    @BindView(R.id.accountTv)
    TextView accountTv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.nameLy)
    LinearLayout nameLy;
    @BindView(R.id.telephoneTv)
    TextView telephoneTv;
    @BindView(R.id.telephoneLy)
    LinearLayout telephoneLy;
    @BindView(R.id.emailTv)
    TextView emailTv;
    @BindView(R.id.emailLy)
    LinearLayout emailLy;
    @BindView(R.id.ageTv)
    TextView ageTv;
    @BindView(R.id.ageLy)
    LinearLayout ageLy;
    @BindView(R.id.genderTv)
    TextView genderTv;
    @BindView(R.id.genderLy)
    LinearLayout genderLy;
    @BindView(R.id.modifyPasswordTv)
    TextView modifyPasswordTv;
    @BindView(R.id.modifyPasswordLy)
    LinearLayout modifyPasswordLy;
    /**
     * Holds both the store row and the serial-number row. onCreate shows it only when
     * AppUtil.isChinese is true, so elsewhere these two editors cannot be reached.
     */
    @BindView(R.id.storeAndSerialNumberLy)
    LinearLayout storeAndSerialNumberLy;
    @BindView(R.id.serialNumberTv)
    TextView serialNumberTv;
    @BindView(R.id.serialNumberLy)
    LinearLayout serialNumberLy;
    @BindView(R.id.storeTv)
    TextView storeTv;
    @BindView(R.id.storeLy)
    LinearLayout storeLy;
    @BindView(R.id.countryTv)
    TextView countryTv;

    private final static String TAG = "UserActivity";

    /**
     * Request codes 1001 and 1002 separate gallery results from camera results. Codes 2001 to 2003
     * are the request codes for the name, phone and email editor activities, and 3001 to 3003 are
     * the result codes those screens must return. onActivityResult acts only when both codes of a
     * pair match.
     */
    private final int SYS_INTENT_REQUEST = 1001;
    private final int CAMERA_INTENT_REQUEST = 1002;
    private final int USERNAME_INTENT_REQUEST = 2001;
    private final int USERNAME_INTENT_RESULT = 3001;
    private final int TELEPHONE_INTENT_REQUEST = 2002;
    private final int TELEPHONE_INTENT_RESULT = 3002;
    private final int EMAIL_INTENT_REQUEST = 2003;
    private final int EMAIL_INTENT_RESULT = 3003;

    /**
     * Starts as an empty User so that showSerialNoDialog can read it before toGetUser answers. A
     * successful fetch replaces the whole object, and the edit callbacks then update single fields
     * on it.
     */
    private User user = new User();
    /**
     * Refers to the activity inside the anonymous callbacks and lambdas below, where an
     * unqualified this would mean the callback object.
     */
    private Activity self = this;

    private UMShareAPI umShareAPI;
    private ImageLoader mImageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);

        // Adds this activity to the application-wide list. onDestroy removes it again, and
        // toLogOut relies on SystemApplication.Exit acting on that list.
        SystemApplication.getInstance().AddActivity(self);
        // Must follow setContentView, because binding looks up the ids in the layout that was just
        // inflated.
        ButterKnife.bind(this);
        mImageLoader = ImageLoader.getInstance();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
        }

        umShareAPI = UMShareAPI.get(self);

        // Chooses the visibility of the store and serial section once, at creation; the editor
        // dialogs never change it afterwards.
        if (AppUtil.isChinese(self)) {
            storeAndSerialNumberLy.setVisibility(View.VISIBLE);
        } else {
            storeAndSerialNumberLy.setVisibility(View.GONE);
        }

        // Only the stored value "1" gives the change-password label. Any other value, including
        // the default "" when the key is missing, gives the set-password label.
        String loginType = PrefUtil.getString(self, "loginType", "");
        if ("1".equals(loginType)) {
            modifyPasswordTv.setText(getResources().getString(R.string.modify_password));
        } else {
            modifyPasswordTv.setText(getResources().getString(R.string.setting_password));
        }

        // The fetch is asynchronous, so the views keep their layout defaults until showUser runs
        // from the response callback.
        toGetUser();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only checks and logs when the image permission is already granted; it never asks for it.
        // The request is made when the avatar is tapped.
        if (ImagePermission.isPermissionGranted(this)) {
            Log.i("PERMISSION", "请求权限成功");
        }
    }

    /**
     * Sets the translucent status bar window flag on KitKat and later, so the layout is drawn
     * beneath the status bar.
     */
    protected void setTranslucentStatus(boolean on) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 调用照相
     */
    private void cameraPhoto() {
        // The captured bitmap is later written under external storage by cameraData, so the camera
        // is opened only while that storage is mounted; otherwise the user gets a toast.
        String state = Environment.getExternalStorageState();
        Log.d("cameraPhoto", "before camera ...");
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intentFromCapture.putExtra("orientation", 0);
            Log.d("cameraPhoto", "enter camera ...");
            // No EXTRA_OUTPUT is given, so the camera app returns only a small bitmap in the
            // "data" extra, and cameraData reads that.
            startActivityForResult(intentFromCapture, CAMERA_INTENT_REQUEST);
        } else {
            Log.d("cameraPhoto", "no storage ...");
            ToastView.ShowText(getApplicationContext(),getResources().getString(R.string.check_sdcard));
        }
    }

    /**
     * 调用系统相册
     */
    private void systemPhoto() {
        // Lets the user pick any image type; the returned content URI is resolved to a file in
        // systemData.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SYS_INTENT_REQUEST);
    }

    /**
     * 回调 获取照片
     */
    private void systemData(Intent data) {
        // Turns the picked URI into a file path in two ways. First it queries the MediaStore DATA
        // column through the content resolver. If that query returns no cursor, it uses the URI's
        // own path instead. If the cursor has no first row, nothing is uploaded.
        Uri selectImage = data.getData();
        String[] cols = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(selectImage, cols, null, null, null);
        if (cursor != null) {
            Log.i("systemData", "get album");
            if (cursor.moveToFirst()) {
                String imagePath = cursor.getString(cursor.getColumnIndexOrThrow(cols[0]));
                File imageUpload = new File(imagePath);
                toUploadHead(imageUpload);
                Log.i("systemData", "cursor upload:" + imagePath);
            }
            // Closed whether or not a row was found, so an empty result does not leak the cursor.
            cursor.close();
        } else if (selectImage != null) {
            Log.i("systemData", "cursor is null -> ur:" + selectImage.getPath());
            String imagePath = selectImage.getPath();
            // The fallback path is uploaded only when it ends in lowercase ".jpg", ".png" or
            // ".gif". For example, "/x/a.jpg" is uploaded, but "/x/a.JPG" and "/x/a.webp" are
            // skipped silently.
            if (imagePath != null && (imagePath.endsWith(".jpg") ||
                    imagePath.endsWith(".png") ||
                    imagePath.endsWith(".gif"))) {
                File imageUpload = new File(imagePath);
                toUploadHead(imageUpload);

                Log.i("systemData", "uri upload:" + imagePath);
            }
        }
    }

    /**
     * 回调 拍摄照片
     */
    private void cameraData(Intent data) {
        FileOutputStream outputStream = null;
        // The pattern gives a 17-digit stamp down to milliseconds, followed by ".jpg", so two
        // captures a millisecond apart never share a file name.
        String fileName = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(System.currentTimeMillis())+".jpg";

        // A result with no thumbnail stops the method here, before any directory or file is
        // created.
        Bitmap bmp = data.getParcelableExtra("data");
        if (bmp == null) {
            return;
        }
        String storage = Environment.getExternalStorageDirectory().getPath();
        String path = storage + "/myImage/";
        File dirFile = new File(path);
        // The result of mkdirs is not checked. If the directory still does not exist, the
        // FileOutputStream constructor throws FileNotFoundException, outputStream stays null, and
        // the finally block returns before the upload.
        if (!dirFile.exists() && !dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        String filepath = dirFile.getPath()+ "/" + fileName;
        try {
            outputStream = new FileOutputStream(filepath);
            // Writes the thumbnail as JPEG at quality 100, so it loses no further detail beyond
            // what the small bitmap already lost.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // 文件无法创建时不上传
            if (outputStream == null) {
                return;
            }
            try {
                // Flushing and closing before toUploadHead ensures the whole image is on disk when
                // the upload reads the file.
                outputStream.flush();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (bmp != null) {
            // The bitmap is no longer needed once it is written, so its pixel memory is released
            // before the upload starts.
            bmp.recycle();
        }
        File file = new File(filepath);
        toUploadHead(file);
    }

    /**
     * Builds a bottom sheet with cancel, album and camera buttons. Each choice dismisses the sheet
     * before it launches the picker or the camera, so the sheet is gone when the result comes
     * back.
     */
    public void showPhotoDialog() {
        final View inflateView = LayoutInflater.from(self).inflate(R.layout.dialog_photo, null);
        final Dialog photoDialog = new Dialog(self, R.style.MyAlertDialogStyle);
        Button cancelBtn = inflateView.findViewById(R.id.cancelBtn);
        Button albumBtn = inflateView.findViewById(R.id.albumBtn);
        Button takePhotoBtn = inflateView.findViewById(R.id.takePhotoBtn);
        photoDialog.setTitle("");
        photoDialog.setContentView(inflateView);
        photoDialog.setCancelable(true);
        photoDialog.setCanceledOnTouchOutside(true);

        cancelBtn.setOnClickListener(v -> photoDialog.dismiss());

        albumBtn.setOnClickListener(v -> {
            photoDialog.dismiss();
            systemPhoto();
        });

        takePhotoBtn.setOnClickListener(v -> {
            photoDialog.dismiss();
            cameraPhoto();
        });

        // Pins the window to the bottom with the slide animation style, offsets it by -20 on y,
        // stretches it to the full screen width and lets the height wrap the content. The
        // attributes are set before show(). The gender, city and store dialogs repeat the same
        // block.
        Window photoWindow = photoDialog.getWindow();
        photoWindow.setGravity(Gravity.BOTTOM);
        photoWindow.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams photoWindowLayoutParams = photoWindow.getAttributes();
        photoWindowLayoutParams.x = 0;
        photoWindowLayoutParams.y = -20;
        photoWindowLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        photoWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        photoWindow.setAttributes(photoWindowLayoutParams);
        photoDialog.show();
    }

    /**
     * The list order fixes the codes: male is at position 0 and female at position 1. Confirming
     * sends the wheel's position as a string, so choosing female sends "1". This matches the
     * "0"/"1" mapping that showUser and toFillUserInfo use for the label.
     */
    public void showGenderWheelDialog() {
        String[] genders = {
                getResources().getString(R.string.male),
                getResources().getString(R.string.female)
        };
        List<String> sexs = Arrays.asList(genders);
        final View inflateView = LayoutInflater.from(self).inflate(R.layout.wheelview_normal, null);
        final Dialog genderDialog = new Dialog(self, R.style.MyAlertDialogStyle);
        Button confirmBtn = inflateView.findViewById(R.id.confirmBtn);
        WheelView wheelView= inflateView.findViewById(R.id.identifyWheel);
        wheelView.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
        wheelView.setSkin(WheelView.Skin.None);
        wheelView.setWheelData(sexs); // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#333333");
        style.textColor = Color.parseColor("#999999");
        style.selectedTextSize = 20;
        style.textSize = 14;
        style.holoBorderColor = Color.parseColor("#E2E2E2");
        wheelView.setStyle(style);
        genderDialog.setTitle("");
        genderDialog.setContentView(inflateView);
        genderDialog.setCancelable(true);
        genderDialog.setCanceledOnTouchOutside(true);

        confirmBtn.setOnClickListener(v -> {
            // The dialog closes as soon as the request is sent. The gender label changes only
            // later, if the server answers with code 8001.
            toFillUserInfo(0,String.valueOf(wheelView.getCurrentPosition()));
            genderDialog.dismiss();
        });

        Window genderWindow = genderDialog.getWindow();
        genderWindow.setGravity(Gravity.BOTTOM);
        genderWindow.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams genderWindowLayoutParams = genderWindow.getAttributes();
        genderWindowLayoutParams.x = 0;
        genderWindowLayoutParams.y = -20;
        genderWindowLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        genderWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        genderWindow.setAttributes(genderWindowLayoutParams);
        genderDialog.show();
    }

    /**
     * Opens a date-only picker limited to the range from 1900-01-01 to the current minute,
     * starting on today's date (the part of now before the space). The chosen time becomes a
     * timestamp through DateUtil.utcToStamp and is saved as userAge. The "age" field therefore
     * holds a birth timestamp, which DateUtil.getAge turns into years for display.
     */
    public void showAgeDialog() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
        CustomDatePicker customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                String timeStamp = String.valueOf(DateUtil.utcToStamp(time));
                toFillUserInfo(1,timeStamp);
            }
        }, "1900-01-01 00:00", now);
        customDatePicker.showSpecificTime(false);//不显示时和分
        customDatePicker.setIsLoop(false);//不允许循环滚动
        customDatePicker.show(now.split(" ")[0]);
    }

    /**
     * Shows a province wheel and a city wheel. The city wheel is first filled from mCitisDatasMap
     * using the currently selected province name as the key. join and joinDatas tie the city wheel
     * to the province wheel and that map. Next passes both selected names on to the store dialog
     * and then closes this one.
     */
    public void showCityDialog() {
        final View inflateView = LayoutInflater.from(self).inflate(R.layout.wheelview_city, null);
        final Dialog cityDialog = new Dialog(self, R.style.MyAlertDialogStyle);
        Button nextBtn = inflateView.findViewById(R.id.nextBtn);
        WheelView mProvinceWheelView = inflateView.findViewById(R.id.id_province);
        mProvinceWheelView.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
        mProvinceWheelView.setSkin(WheelView.Skin.None);
        mProvinceWheelView.setWheelData(mProvinceDatas); // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#333333");
        style.textColor = Color.parseColor("#999999");
        style.selectedTextSize = 18;
        style.textSize = 14;
        mProvinceWheelView.setStyle(style);

        WheelView mCityWheelView = inflateView.findViewById(R.id.id_city);
        mCityWheelView.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
        mCityWheelView.setSkin(WheelView.Skin.None);
        mCityWheelView.setWheelData(mCitisDatasMap.get(mProvinceDatas.get(mProvinceWheelView.getSelection()))); // 数据集合
        mCityWheelView.setStyle(style);
        mProvinceWheelView.join(mCityWheelView);
        mProvinceWheelView.joinDatas(mCitisDatasMap);

        cityDialog.setTitle("");
        cityDialog.setContentView(inflateView);
        cityDialog.setCancelable(true);
        cityDialog.setCanceledOnTouchOutside(true);

        nextBtn.setOnClickListener(v -> {
            showStoreWheelDialog((String) mProvinceWheelView.getSelectionItem(), (String) mCityWheelView.getSelectionItem());
            cityDialog.dismiss();
        });

        Window cityWindow = cityDialog.getWindow();
        cityWindow.setGravity(Gravity.BOTTOM);
        cityWindow.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams cityWindowLayoutParams = cityWindow.getAttributes();
        cityWindowLayoutParams.x = 0;
        cityWindowLayoutParams.y = -20;
        cityWindowLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        cityWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        cityWindow.setAttributes(cityWindowLayoutParams);
        cityDialog.show();
    }

    /**
     * Looks up the store list by city alone; the province is only carried along for the saved
     * text. Confirming sends province, city and store joined by single spaces, so province "A",
     * city "B" and store "C" are saved as "A B C".
     */
    public void showStoreWheelDialog(final String province, final String city) {
        final View inflateView = LayoutInflater.from(self).inflate(R.layout.wheelview_store, null);
        final Dialog storeDialog = new Dialog(self, R.style.MyAlertDialogStyle);
        Button confirmBtn = inflateView.findViewById(R.id.confirmBtn);
        WheelView storeWheelView= inflateView.findViewById(R.id.storeWheel);
        storeWheelView.setWheelAdapter(new ArrayWheelAdapter(self)); // 文本数据源
        storeWheelView.setSkin(WheelView.Skin.None);
        storeWheelView.setWheelData(mStoreNameDatasMap.get(city)); // 数据集合
        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.selectedTextColor = Color.parseColor("#333333");
        style.textColor = Color.parseColor("#999999");
        style.selectedTextSize = 20;
        style.textSize = 14;
        style.holoBorderColor = Color.parseColor("#E2E2E2");
        storeWheelView.setStyle(style);
        storeDialog.setTitle("");
        storeDialog.setContentView(inflateView);
        storeDialog.setCancelable(true);
        storeDialog.setCanceledOnTouchOutside(true);

        confirmBtn.setOnClickListener(v -> {
            toFillUserInfo(2,province+" "+city+" "+storeWheelView.getSelectionItem());
            storeDialog.dismiss();
        });

        Window storeWindow = storeDialog.getWindow();
        storeWindow.setGravity(Gravity.BOTTOM);
        storeWindow.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams storeWindowLayoutParams = storeWindow.getAttributes();
        storeWindowLayoutParams.x = 0;
        storeWindowLayoutParams.y = -20;
        storeWindowLayoutParams.width = getResources().getDisplayMetrics().widthPixels;
        storeWindowLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        storeWindow.setAttributes(storeWindowLayoutParams);
        storeDialog.show();
    }

    /**
     * Pre-fills the field with the current car number when there is one. Confirming trims the
     * input and rejects it when it is empty or 12 characters or fewer, so at least 13 characters
     * are needed. For example, "ABC1234567890" (13 characters) passes and "ABC123456789" (12) does
     * not. A rejection returns before dismiss, so the dialog stays open for correction.
     */
    public void showSerialNoDialog() {
        final View inflateView = LayoutInflater.from(this).inflate(R.layout.dialog_input, null);
        EditText inputEt = inflateView.findViewById(R.id.inputEt);
        TextView contentTv = inflateView.findViewById(R.id.contentTv);
        TextView cancelTv = inflateView.findViewById(R.id.cancelTv);
        TextView confirmTv = inflateView.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.vehicle_serial_number));
        confirmTv.setText(getResources().getString(R.string.submit));
        cancelTv.setText(getResources().getString(R.string.cancel));

        if (user.getCarNo()!=null&&!"".equals(user.getCarNo())) {
            inputEt.setText(user.getCarNo());
        }

        final Dialog serialNoDialog = new Dialog(this, R.style.MyAlertDialogStyle);
        serialNoDialog.setTitle("");
        serialNoDialog.setContentView(inflateView);
        serialNoDialog.setCancelable(true);
        serialNoDialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(v -> {
            String serialNo = inputEt.getText().toString().trim();
            if ("".equals(serialNo)) {
                ToastView.ShowText(self,getResources().getString(R.string.please_input_serial_number));
                return;
            } else {
                if (serialNo.length()<=12) {
                    ToastView.ShowText(self,getResources().getString(R.string.serial_number_unuseable));
                    return;
                }
            }
            toFillSerialNo(inputEt.getText().toString().trim());
            serialNoDialog.dismiss();
        });

        cancelTv.setOnClickListener(v -> serialNoDialog.dismiss());
        serialNoDialog.show();
    }

    /**
     * Confirming sends the logout request and closes the dialog at once. Whether logout succeeded
     * shows up only later, in toLogOut's callback.
     */
    public void showLogoutDialog() {
        final View inflateView = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = inflateView.findViewById(R.id.contentTv);
        TextView cancelTv = inflateView.findViewById(R.id.cancelTv);
        TextView confirmTv = inflateView.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.confirm_to_logout));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog logoutDialog = new Dialog(this, R.style.MyAlertDialogStyle);
        logoutDialog.setTitle("");
        logoutDialog.setContentView(inflateView);
        logoutDialog.setCancelable(true);
        logoutDialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(v -> {
            toLogOut();
            logoutDialog.dismiss();
        });

        cancelTv.setOnClickListener(v -> logoutDialog.dismiss());
        logoutDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SYS_INTENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            systemData(data);
        } else if (requestCode == CAMERA_INTENT_REQUEST && resultCode == Activity.RESULT_OK && data != null) {
            cameraData(data);
        } else if (requestCode == USERNAME_INTENT_REQUEST && resultCode == USERNAME_INTENT_RESULT) {
            Bundle bundle = data.getExtras();
            String username = bundle.getString("username");
            user.setUserName(username);
            nameTv.setText(username);
            accountTv.setText(username);
        } else if (requestCode == TELEPHONE_INTENT_REQUEST && resultCode == TELEPHONE_INTENT_RESULT) {
            Bundle bundle = data.getExtras();
            String telephone = bundle.getString("telephone");
            user.setUserTel(telephone);
            telephoneTv.setText(telephone);
        } else if (requestCode == EMAIL_INTENT_REQUEST && resultCode == EMAIL_INTENT_RESULT) {
            Bundle bundle = data.getExtras();
            String email = bundle.getString("email");
            user.setUserEmail(email);
            emailTv.setText(email);
        }
    }

    /**
     * Sends each bound row to its handler by view id. Tapping the avatar opens the photo sheet
     * only when ImagePermission.checkPermission returns true. The store row opens no dialog
     * directly; it first fetches store data, and the pickers appear from that response. The
     * password screen is started without a request code because nothing shown here depends on its
     * result.
     */
    @OnClick({R.id.account_cancellation, R.id.ageLy, R.id.backImg, R.id.emailLy,R.id.genderLy, R.id.headImg, R.id.logout, R.id.modifyPasswordLy, R.id.nameLy, R.id.serialNumberLy, R.id.storeLy, R.id.telephoneLy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.account_cancellation:
                showUnsubscribeDialog();
                break;
            case R.id.ageLy:
                showAgeDialog();
                break;
            case R.id.backImg:
                finish();
                break;
            case R.id.emailLy:
                startActivityForResult(new Intent(self, EmailActivity.class), EMAIL_INTENT_REQUEST);
                break;
            case R.id.genderLy:
                showGenderWheelDialog();
                break;
            case R.id.headImg:
                if (ImagePermission.checkPermission(this)) {
                    showPhotoDialog();
                }
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.modifyPasswordLy:
                startActivity(new Intent(self, ChangePasswordActivity.class));
                break;
            case R.id.nameLy:
                startActivityForResult(new Intent(self, ChangeUsernameActivity.class), USERNAME_INTENT_REQUEST);
                break;
            case R.id.serialNumberLy:
                showSerialNoDialog();
                break;
            case R.id.storeLy:
                toQueryStoreInfo();
                break;
            case R.id.telephoneLy:
                startActivityForResult(new Intent(self, PhoneActivity.class), TELEPHONE_INTENT_REQUEST);
                break;

        }
    }


    /**
     * Uses the same two-button layout as the logout dialog. Confirming opens
     * AccountCancellationActivity, and cancelling dismisses the dialog.
     */
    private void showUnsubscribeDialog() {
        final View inflateView = LayoutInflater.from(this).inflate(R.layout.dialog_normal, null);
        TextView contentTv = inflateView.findViewById(R.id.contentTv);
        TextView cancelTv = inflateView.findViewById(R.id.cancelTv);
        TextView confirmTv = inflateView.findViewById(R.id.confirmTv);

        contentTv.setText(getResources().getString(R.string.confirm_account_cancellation));
        confirmTv.setText(getResources().getString(R.string.confirm));
        cancelTv.setText(getResources().getString(R.string.cancel));
        contentTv.setGravity(Gravity.CENTER);

        final Dialog unsubscribeDialog = new Dialog(this, R.style.MyAlertDialogStyle);
        unsubscribeDialog.setTitle("");
        unsubscribeDialog.setContentView(inflateView);
        unsubscribeDialog.setCancelable(true);
        unsubscribeDialog.setCanceledOnTouchOutside(true);

        confirmTv.setOnClickListener(v -> {
            startActivity(new Intent(self, AccountCancellationActivity.class));
        });

        cancelTv.setOnClickListener(v -> unsubscribeDialog.dismiss());
        unsubscribeDialog.show();
    }

    /**
     * Posts JSON with language, appId and token. On code 8001 it first empties the saved token,
     * then calls SystemApplication's Exit, then starts LoginActivity from this activity. Any other
     * code shows the server's message as a toast.
     */
    private void toLogOut() {
        JSONObject json = new JSONObject();
        try {
            json.put("language", AppUtil.getLanguage(self));
            json.put("appId", "YOUR_APP_ID");
            json.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://app.scooter-service.example:8888/app/logout");
        String url = "http://app.scooter-service.example:8888/app/logout";
        OkHttpUtils
                .postString()
                .url(url)
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Every request here uses this same split: an id of 0 shows the
                        // connect-timeout text, and any other id shows the response-error text.
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String resultStr, int id) {
                        Log.e(TAG, resultStr);
                        // JsonUtil.codeResult extracts the code from the response. Only 8001 takes
                        // the success branch; every other code shows whatever
                        // JsonUtil.messageResult returns.
                        int code = JsonUtil.codeResult(resultStr);
                        if (code == 8001) {
                            PrefUtil.putString(self, "token", "");
                            SystemApplication.getInstance().Exit();
                            Intent intent = new Intent(self, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            String message = JsonUtil.messageResult(resultStr);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Sends language and token as query parameters on a GET request. On code 8001 it replaces the
     * user object with the one parsed by JsonUtil.userResult and redraws every field through
     * showUser.
     */
    private void toGetUser() {
        JSONObject json = new JSONObject();
        try {
            json.put("language", AppUtil.getLanguage(self));
            json.put("token", PrefUtil.getString(self, "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://app.scooter-service.example:8888/app/me");
        String url = "http://app.scooter-service.example:8888/app/me";
        OkHttpUtils.get()
                .url(url)
                .tag(self)
                .addParams("language", AppUtil.getLanguage(self))
                .addParams("token",PrefUtil.getString(self, "token", ""))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String resultStr, int id) {
                        Log.e(TAG, resultStr);
                        int code = JsonUtil.codeResult(resultStr);
                        if (code == 8001) {
                            user = JsonUtil.userResult(resultStr);
                            showUser();
                        } else {
                            String message = JsonUtil.messageResult(resultStr);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Shows a loading dialog, and both callbacks dismiss it, so it closes on success and on
     * failure. The file goes in a multipart field named "file" under its own name. On code 8001
     * the path from JsonUtil.urlResult is sent as type 3. The avatar change therefore takes two
     * requests, and the head image changes only after the second one succeeds.
     */
    private void toUploadHead(File imageUpload) {
        DialogUtil.showLoadingDialog(self,getResources().getString(R.string.loading));
        Log.e(TAG, "http://app.scooter-service.example:8888/app/file/upload");
        String url = "http://app.scooter-service.example:8888/app/file/upload";
        OkHttpUtils.post()//
                .addFile("file", imageUpload.getName(), imageUpload)//
                .url(url)
                .tag(self)
                .build()//
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogUtil.dismissLoadingDialog();
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                        Log.e("toUploadHead", String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String resultStr, int id) {
                        Log.e(TAG, resultStr);
                        DialogUtil.dismissLoadingDialog();
                        int code = JsonUtil.codeResult(resultStr);
                        if (code == 8001) {
                            toFillUserInfo(3,JsonUtil.urlResult(resultStr));
                        } else {
                            String message = JsonUtil.messageResult(resultStr);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Posts the serial number as carNo together with language and token. On code 8001 it shows the
     * new number in serialNumberTv and a success toast; otherwise it shows the server's message.
     */
    private void toFillSerialNo(final String serialNo) {
        JSONObject json = new JSONObject();
        try {
            json.put("language", AppUtil.getLanguage(self));
            json.put("token", PrefUtil.getString(self, "token", ""));
            json.put("carNo", serialNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://app.scooter-service.example:8888/app/motifyUserCar");
        String url = "http://app.scooter-service.example:8888/app/motifyUserCar";
        OkHttpUtils
                .postString()
                .url(url)
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String resultStr, int id) {
                        Log.e(TAG, resultStr);
                        int code = JsonUtil.codeResult(resultStr);
                        if (code == 8001) {
                            serialNumberTv.setText(serialNo);
                            ToastView.ShowText(self, getResources().getString(R.string.submit_success));
                        } else {
                            String message = JsonUtil.messageResult(resultStr);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Always sends language and token, plus one field chosen by fillType. Any other fillType sends
     * only language and token. The success branch checks the same codes to decide which user field
     * and which view to update, so the request and the display stay in step for each type.
     */
    private void toFillUserInfo(final int fillType, final String userInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put("language", AppUtil.getLanguage(self));
            json.put("token", PrefUtil.getString(self, "token", ""));
            if(fillType == 0) json.put("userSex",userInfo); // 性别
            if(fillType == 1) json.put("userAge",userInfo); // 年龄
            if(fillType == 2) json.put("purchaseStore",userInfo); // 购买门店
            if(fillType == 3) json.put("logo",userInfo); // logo

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e(TAG, "http://app.scooter-service.example:8888/app/motifyUserInfo");
        String url = "http://app.scooter-service.example:8888/app/motifyUserInfo";
        OkHttpUtils
                .postString()
                .url(url)
                .tag(self)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String resultStr, int id) {
                        Log.e(TAG, resultStr);
                        int code = JsonUtil.codeResult(resultStr);
                        if (code == 8001) {
                            if(fillType==0) {
                                user.setUserSex(userInfo);
                                // A code other than "0" or "1" is still stored on the user but
                                // leaves genderTv unchanged.
                                if("0".equals(userInfo)) genderTv.setText(getResources().getString(R.string.male));
                                else if("1".equals(userInfo)) genderTv.setText(getResources().getString(R.string.female));
                            }
                            if(fillType==1) {
                                user.setUserAge(userInfo);
                                // The value always comes from String.valueOf of a long in
                                // showAgeDialog, so parseLong succeeds here. getAge turns the
                                // stored birth timestamp into whole years for the label.
                                int age = DateUtil.getAge(Long.parseLong(userInfo));
                                ageTv.setText(String.valueOf(age));
                            }
                            if(fillType==2) {
                                user.setPurchaseStore(userInfo);
                                storeTv.setText(userInfo);
                            }
                            if(fillType==3) {
                                user.setLogo(userInfo);
                                // The server returns a relative path, which is added to the server
                                // root to form the image address. The raw path is also saved in
                                // preferences under "logo". img_tx is the drawable passed to the
                                // image options for this load.
                                String logoUrl = "http://app.scooter-service.example:8888/"+userInfo;
                                Log.e(TAG,logoUrl);
                                PrefUtil.putString(self,"logo",user.getLogo());
                                mImageLoader.displayImage(logoUrl,headImg,new EImageLoader(self).getDisplayImageOptions(R.drawable.img_tx));
                            }
                        } else {
                            String message = JsonUtil.messageResult(resultStr);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    private void toQueryStoreInfo() {
        // Language and token are put into the query string by hand instead of through addParams.
        // On code 8001, initProvinceDatas must run before showCityDialog, because that dialog
        // reads the province and city data straight away.
        String url = "http://app.scooter-service.example:8888/app/queryStoreInfo" + "?language=" + AppUtil.getLanguage(self) + "&token=" + PrefUtil.getString(self, "token", "");
        Log.e(TAG, "http://app.scooter-service.example:8888/app/queryStoreInfo");
        OkHttpUtils
                .get()
                .url(url)
                .tag(self)
                .addHeader("Content-Type", "application/json;charset=UTF-8")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (id != 0) {
                            ToastView.ShowText(self, getResources().getString(R.string.response_error));
                        } else {
                            ToastView.ShowText(self, getResources().getString(R.string.connect_timeout));
                        }
                    }

                    @Override
                    public void onResponse(String resultStr, int id) {
                        Log.e(TAG, resultStr);
                        int code = JsonUtil.codeResult(resultStr);
                        if (code == 8001) {
                            initProvinceDatas(resultStr);
                            showCityDialog();
                        } else {
                            String message = JsonUtil.messageResult(resultStr);
                            ToastView.ShowText(self, message);
                        }
                    }
                });
    }

    /**
     * Fills every profile view from the user object. A null or empty phone or email shows the
     * "unbound" text, and the other empty fields show "unfill". A missing logo shows the img_tx
     * drawable; otherwise the logo is loaded from the server root plus the stored path. A
     * non-empty sex code other than "0" or "1" leaves the gender label as it was.
     */
    private void showUser() {
        countryTv.setText(user.getCountry());
        accountTv.setText(user.getUserName());
        nameTv.setText(user.getUserName());
        if(user.getLogo()!=null&&!"".equals(user.getLogo())) {
            final String logoUrl = "http://app.scooter-service.example:8888/"+user.getLogo();
            mImageLoader.displayImage(logoUrl,headImg,new EImageLoader(self).getDisplayImageOptions(R.drawable.img_tx));
        } else {
            headImg.setImageDrawable(getResources().getDrawable(R.drawable.img_tx));
        }
        if(user.getUserTel()!=null&&!"".equals(user.getUserTel())) {
            telephoneTv.setText(user.getUserTel());
        } else {
            telephoneTv.setText(getResources().getString(R.string.unbound));
        }
        if(user.getUserEmail()!=null&&!"".equals(user.getUserEmail())) {
            emailTv.setText(user.getUserEmail());
        } else {
            emailTv.setText(getResources().getString(R.string.unbound));
        }
        if(user.getUserSex()!=null&&!"".equals(user.getUserSex())) {
            if("0".equals(user.getUserSex())) {
                genderTv.setText(getResources().getString(R.string.male));
            } else if("1".equals(user.getUserSex())) {
                genderTv.setText(getResources().getString(R.string.female));
            }
        } else {
            genderTv.setText(getResources().getString(R.string.unfill));
        }
        // userAge holds a birth timestamp, so a non-numeric value from the server would make
        // parseLong throw here.
        if (user.getUserAge()!=null&&!"".equals(user.getUserAge())) {
            int age = DateUtil.getAge(Long.parseLong(user.getUserAge()));
            ageTv.setText(String.valueOf(age));
        } else {
            ageTv.setText(getResources().getString(R.string.unfill));
        }
        if (user.getCarNo()!=null&&!"".equals(user.getCarNo())) {
            serialNumberTv.setText(user.getCarNo());
        } else {
            serialNumberTv.setText(getResources().getString(R.string.unfill));
        }
        if (user.getPurchaseStore()!=null&&!"".equals(user.getPurchaseStore())) {
            storeTv.setText(user.getPurchaseStore());
        } else {
            storeTv.setText(getResources().getString(R.string.unfill));
        }
    }

    private UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        }
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        }
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }
    };

    /**
     * Checks each of the four social platforms separately and calls deleteOauth only for those
     * currently authorized, so a platform that was never authorized triggers no call.
     */
    private void deleteAuth() {
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.WEIXIN)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.WEIXIN, umAuthListener);
        }
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.FACEBOOK)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.FACEBOOK, umAuthListener);
        }
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.QQ)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.QQ, umAuthListener);
        }
        if (umShareAPI.isAuthorize(self, SHARE_MEDIA.SINA)) {
            umShareAPI.deleteOauth(self, SHARE_MEDIA.SINA, umAuthListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the application list. cancelTag then cancels any request
        // still in flight, since every request here is tagged with this activity.
        super.onDestroy();
        SystemApplication.getInstance().RemoveActivity(self);
        OkHttpUtils.getInstance().cancelTag(self);
    }

    /**
     * 统一权限回调
     *
     * @param requestCode  requestCode
     * @param permissions  permissions
     * @param grantResults grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For the image permission request, the first denied entry shows a toast and stops. When
        // every permission is granted, or grantResults is empty, nothing more happens, so the user
        // must tap the avatar again to open the photo sheet.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case ImagePermission.REQUEST_CODE:
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        ToastView.ShowText(self,"您未授权，无法使用此功能！");
                        return;
                    }
                }
                break;

            default:
                break;
        }
    }


}
