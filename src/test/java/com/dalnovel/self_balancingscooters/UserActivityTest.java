/*
 * Each test signs in a fresh phone account through SignedIn, opens UserActivity with open(), which
 * waits for the server's account reply, and changes one field through that field's dialog. Success
 * is read twice: from the account's record via user.server.user(...), and from a newly opened
 * screen that shows the saved value. Clicks go through WayIn, which resets the click guard and
 * runs the main looper, so the posted requests go out and their replies are applied.
 */
package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import com.dalnovel.self_balancingscooters.util.PrefUtil;
import com.wx.wheelview.widget.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.click;
import static com.dalnovel.self_balancingscooters.WayIn.clickIn;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The profile screen against the stand-in server: each change reaches the server and shows
 * again when the screen is opened anew.
 */
@RunWith(RobolectricTestRunner.class)
public class UserActivityTest {
    /**
     * Made again before each test; its account, token and server are what the checks compare
     * against.
     */
    private SignedIn user;

    @Before
    public void signIn() throws Exception {
        user = SignedIn.phoneAccount("secret123");
    }

    @Test
    public void showsTheAccountFromTheServer() throws Exception {
        UserActivity activity = open();
        // The phone number used as the account shows as both the name and the telephone.
        assertEquals(user.account, text(activity, R.id.nameTv));
        assertEquals(user.account, text(activity, R.id.telephoneTv));
        assertEquals("中国", text(activity, R.id.countryTv));
        assertEquals(activity.getString(R.string.unbound), text(activity, R.id.emailTv));
        assertEquals(activity.getString(R.string.unfill), text(activity, R.id.genderTv));
        assertEquals(activity.getString(R.string.modify_password), text(activity, R.id.modifyPasswordTv));
        // store and serial number are for the Chinese locale only
        assertEquals(View.GONE, activity.findViewById(R.id.storeAndSerialNumberLy).getVisibility());
    }

    @Test
    public void avatarFromTheAlbumIsUploadedAndShown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserActivity activity = open();
        click(activity, R.id.headImg);
        clickIn(ShadowDialog.getLatestDialog(), R.id.albumBtn);
        // The album choice starts a pick for a result, which the test answers itself below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = File.createTempFile("avatar", ".png");
        photo.deleteOnExit();
        // A 7 by 5 PNG, so its width of 7 can be recognised after the round trip through the
        // server.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        await(() -> user.server.user(user.account).get("logo") != null);
        // The server stores the upload under an "upload/" path.
        assertTrue(user.server.user(user.account).get("logo").startsWith("upload/"));

        UserActivity reopened = open();
        // width() gives -1 until a bitmap is set, so this waits until the reopened screen has
        // loaded the 7-pixel-wide avatar.
        await(() -> width(reopened.findViewById(R.id.headImg)) == 7);
    }

    @Test
    public void cameraPictureIsUploadedAndAResultWithoutOneIsPassedOver() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera path is taken with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserActivity activity = open();
        click(activity, R.id.headImg);
        clickIn(ShadowDialog.getLatestDialog(), R.id.takePhotoBtn);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // A camera result with no data extra; one looper pass later no logo has been uploaded.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        await(() -> true);
        assertNull(user.server.user(user.account).get("logo"));

        // A bitmap in the "data" extra is what gets uploaded.
        Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        await(() -> user.server.user(user.account).get("logo") != null);
    }

    @Test
    public void genderChosenOnTheWheelIsSaved() throws Exception {
        UserActivity activity = open();
        click(activity, R.id.genderLy);
        Dialog wheel = ShadowDialog.getLatestDialog();
        ((WheelView<?>) wheel.findViewById(R.id.identifyWheel)).setSelection(1);
        // Wheel index 1 is saved as userSex "1" and read back as female.
        clickIn(wheel, R.id.confirmBtn);
        await(() -> "1".equals(user.server.user(user.account).get("userSex")));
        assertEquals(activity.getString(R.string.female), text(open(), R.id.genderTv));
    }

    @Test
    public void birthdayFromThePickerGivesTheAge() throws Exception {
        UserActivity activity = open();
        click(activity, R.id.ageLy);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker is shown as a date only, with no hour column.
        assertEquals(View.GONE, picker.findViewById(R.id.hourPicker).getVisibility());
        ((NumberPicker) picker.findViewById(R.id.yearPicker)).setValue(2000);
        ((NumberPicker) picker.findViewById(R.id.monthPicker)).setValue(1);
        ((NumberPicker) picker.findViewById(R.id.dayPicker)).setValue(1);
        // The first day of the first month of 2000 is picked, so on any day the age is the current
        // year minus 2000, whether or not the age is counted from the exact birthday.
        clickIn(picker, R.id.selectTv);
        await(() -> user.server.user(user.account).get("userAge") != null);
        assertEquals(String.valueOf(LocalDate.now().getYear() - 2000), text(open(), R.id.ageTv));
    }

    @Test
    @Config(qualifiers = "zh")
    public void storeChosenOnTheJoinedWheelsIsSaved() throws Exception {
        UserActivity activity = open();
        click(activity, R.id.storeLy);
        // The province list arrives later, so the dialog is awaited rather than read at once.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog cities = ShadowDialog.getLatestDialog();
        ((WheelView<?>) cities.findViewById(R.id.id_province)).setSelection(1);
        WheelView<?> city = cities.findViewById(R.id.id_city);
        // Moving the province wheel to index 1 refills the city wheel, whose first city is checked
        // before index 1 is chosen.
        assertEquals("广州市", city.getSelectionItem());
        city.setSelection(1);
        // Next opens a second dialog with that city's stores.
        clickIn(cities, R.id.nextBtn);
        Dialog stores = ShadowDialog.getLatestDialog();
        ((WheelView<?>) stores.findViewById(R.id.storeWheel)).setSelection(1);
        clickIn(stores, R.id.confirmBtn);
        // The choice is saved as province, city and store joined by single spaces.
        await(() -> "广东省 深圳市 福田专卖店".equals(user.server.user(user.account).get("purchaseStore")));
        assertEquals("广东省 深圳市 福田专卖店", text(open(), R.id.storeTv));

        // a second look lists each province once
        click(activity, R.id.storeLy);
        // A new dialog, different from both earlier ones, means the provinces have been loaded
        // again.
        await(() -> ShadowDialog.getLatestDialog() != cities && ShadowDialog.getLatestDialog() != stores);
        // Three provinces on the second load, so loading again does not add them twice.
        assertEquals(3, ((WheelView<?>) ShadowDialog.getLatestDialog().findViewById(R.id.id_province)).getCount());
    }

    @Test
    @Config(qualifiers = "zh")
    public void serialNumberNeedsMoreThanTwelveCharacters() throws Exception {
        UserActivity activity = open();
        click(activity, R.id.serialNumberLy);
        Dialog input = ShadowDialog.getLatestDialog();
        EditText inputEt = input.findViewById(R.id.inputEt);
        // Empty input gives please_input_serial_number and 12 characters give
        // serial_number_unuseable; only 13 or more characters are submitted.
        clickIn(input, R.id.confirmTv);
        assertEquals(activity.getString(R.string.please_input_serial_number), ShadowToast.getTextOfLatestToast());
        inputEt.setText("SN1234567890");
        clickIn(input, R.id.confirmTv);
        assertEquals(activity.getString(R.string.serial_number_unuseable), ShadowToast.getTextOfLatestToast());

        inputEt.setText("SN12345678901");
        clickIn(input, R.id.confirmTv);
        // The success toast follows the server's reply, so it is awaited.
        await(() -> activity.getString(R.string.submit_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("SN12345678901", user.server.user(user.account).get("carNo"));
        assertEquals("SN12345678901", text(open(), R.id.serialNumberTv));
    }

    @Test
    public void logoutEndsTheTokenAndOpensLogin() throws Exception {
        UserActivity activity = open();
        click(activity, R.id.logout);
        // Logout asks for confirmation first.
        clickIn(ShadowDialog.getLatestDialog(), R.id.confirmTv);
        // The token is stored as "" rather than removed, which the default of null tells apart.
        await(() -> "".equals(PrefUtil.getString(activity, "token", null)));
        // The server no longer accepts the old token.
        assertFalse(user.server.isTokenValid(user.token));
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Opens the profile and waits for the server's answer to show. */
    static UserActivity open() throws Exception {
        UserActivity activity = Robolectric.buildActivity(UserActivity.class).setup().get();
        // accountTv stays empty until the account reply is applied, so a non-empty text marks the
        // screen as loaded.
        await(() -> !"".equals(text(activity, R.id.accountTv)));
        return activity;
    }

    private static int width(View view) {
        Drawable drawable = ((ImageView) view).getDrawable();
        // Gives -1 while no bitmap is shown, so callers can wait until a real width appears.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
