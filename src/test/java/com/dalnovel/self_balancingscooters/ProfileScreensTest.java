/*
 * Walks from UserActivity, opened with UserActivityTest.open, into each profile screen for an
 * account made by SignedIn. start builds the screen from the intent the profile started.
 * returnResult waits for the screen to finish and hands its result back to the profile. The tests
 * then check the profile's text, the StandInServer user record and a newly opened profile.
 * Password changes and the cancellation end in LoginActivity, checked with assertStarted; the
 * cancellation tests reach their dialog through openCancelDialog, which waits until the latest
 * dialog has changed.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalnovel.self_balancingscooters.UserActivityTest.open;
import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.click;
import static com.dalnovel.self_balancingscooters.WayIn.clickIn;
import static com.dalnovel.self_balancingscooters.WayIn.md5;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static com.dalnovel.self_balancingscooters.WayIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens the profile opens (user name, phone, email, password, account cancellation),
 * each against the stand-in server and, where it returns a result, back on the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {

    @Test
    public void newUserNameGoesBackToTheProfile() throws Exception {
        SignedIn user = SignedIn.phoneAccount("secret123");
        UserActivity profile = open();
        click(profile, R.id.nameLy);
        ChangeUsernameActivity screen = start(profile, ChangeUsernameActivity.class);
        click(screen, R.id.submitBtn);
        // Submitting an empty name gives a toast and the screen stays open.
        assertEquals(screen.getString(R.string.please_input_new_username), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.usernameEt, "Rider Wang");
        click(screen, R.id.submitBtn);
        // The profile only shows the new name once it receives the screen's result.
        returnResult(screen, profile);
        assertEquals("Rider Wang", text(profile, R.id.nameTv));
        assertEquals("Rider Wang", user.server.user(user.account).get("userName"));
        // A newly opened profile shows the name too, so it came from the server, not just from the
        // returned result.
        assertEquals("Rider Wang", text(open(), R.id.nameTv));
    }

    @Test
    public void phoneIsBoundWithItsCodeOnly() throws Exception {
        SignedIn user = SignedIn.phoneAccount("secret123");
        UserActivity profile = open();
        click(profile, R.id.telephoneLy);
        PhoneActivity screen = start(profile, PhoneActivity.class);
        // The phone from SignedIn.newPhone is then given a code by the server.
        String phone = SignedIn.newPhone();
        type(screen, R.id.phoneEt, phone);
        click(screen, R.id.getBtn);
        // The code is read only after the server has recorded one for this phone.
        await(() -> user.server.lastCode(phone) != null);
        // The code from SignedIn.wrongCode is rejected by the server, whose message appears as a
        // toast, and the screen stays open.
        type(screen, R.id.verifycodeEt, SignedIn.wrongCode(user.server.lastCode(phone)));
        click(screen, R.id.submitBtn);
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        // The real code is accepted and binds the phone.
        type(screen, R.id.verifycodeEt, user.server.lastCode(phone));
        click(screen, R.id.submitBtn);
        returnResult(screen, profile);
        assertEquals(phone, text(profile, R.id.telephoneTv));
        assertEquals(phone, text(open(), R.id.telephoneTv));
    }

    @Test
    public void emailIsBoundWithItsCode() throws Exception {
        SignedIn user = SignedIn.phoneAccount("secret123");
        UserActivity profile = open();
        click(profile, R.id.emailLy);
        EmailActivity screen = start(profile, EmailActivity.class);
        // Building the address from the account keeps it unique to this test's user.
        String email = "r@m" + user.account + ".example.online";
        type(screen, R.id.emailEt, email);
        click(screen, R.id.getBtn);
        await(() -> user.server.lastCode(email) != null);
        type(screen, R.id.verifycodeEt, user.server.lastCode(email));
        click(screen, R.id.submitBtn);
        returnResult(screen, profile);
        assertEquals(email, text(profile, R.id.emailTv));
        assertEquals(email, text(open(), R.id.emailTv));
    }

    @Test
    public void passwordAccountChangesItsPasswordAndLogsInAgain() throws Exception {
        SignedIn user = SignedIn.phoneAccount("secret123");
        UserActivity profile = open();
        click(profile, R.id.modifyPasswordLy);
        ChangePasswordActivity screen = start(profile, ChangePasswordActivity.class);
        // The current password is the one the account was registered with.
        type(screen, R.id.currentEt, "secret123");
        type(screen, R.id.newEt, "better456");
        type(screen, R.id.confirmEt, "better456");
        click(screen, R.id.submitBtn);
        await(() -> screen.isFinishing());
        assertEquals(screen.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        // The server holds the MD5 of the new password.
        assertEquals(md5("better456"), user.server.user(user.account).get("password"));
        // The old token is no longer valid on the server, and LoginActivity is started.
        assertFalse(user.server.isTokenValid(user.token));
        assertStarted(screen, LoginActivity.class);
    }

    @Test
    public void thirdPartyAccountSetsAPassword() throws Exception {
        SignedIn user = SignedIn.qqAccount();
        UserActivity profile = open();
        // A third-party account has no password yet, so the row reads setting_password.
        assertEquals(profile.getString(R.string.setting_password), text(profile, R.id.modifyPasswordTv));
        click(profile, R.id.modifyPasswordLy);
        ChangePasswordActivity screen = start(profile, ChangePasswordActivity.class);
        // With no current password to check, that field is hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.currentEt).getVisibility());
        type(screen, R.id.newEt, "better456");
        type(screen, R.id.confirmEt, "better456");
        click(screen, R.id.submitBtn);
        // the loading dialog comes first, then the one asking to log in again
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.contentTv) != null);
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.confirm_to_relogin), text(relogin, R.id.contentTv));
        assertEquals(md5("better456"), user.server.user(user.account).get("password"));
        // Confirming the relogin dialog starts LoginActivity.
        clickIn(relogin, R.id.confirmTv);
        assertStarted(screen, LoginActivity.class);
    }

    @Test
    public void accountIsCancelledWithACodeSentToItsPhone() throws Exception {
        SignedIn user = SignedIn.phoneAccount("secret123");
        UserActivity profile = open();
        click(profile, R.id.account_cancellation);
        // The first dialog must be confirmed before the cancellation screen is started.
        clickIn(ShadowDialog.getLatestDialog(), R.id.confirmTv);
        AccountCancellationActivity screen = start(profile, AccountCancellationActivity.class);
        // The screen's uWebView field is read directly; it loads the zhuxiao.html asset.
        assertEquals("file:///android_asset/zhuxiao.html", shadowOf(screen.uWebView).getLastLoadedUrl());
        Dialog dialog = openCancelDialog(screen);

        // only the bound phone gets a code
        ((EditText) dialog.findViewById(R.id.phoneEt)).setText(SignedIn.newPhone());
        clickIn(dialog, R.id.getBtn);
        // A phone other than the bound one is rejected before any code is sent.
        assertEquals(screen.getString(R.string.please_input_correct_telephone), ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.phoneEt)).setText(user.account);
        // The registration code is saved first, so the wait below can tell when a new code has
        // been recorded.
        String registrationCode = user.server.lastCode(user.account);
        clickIn(dialog, R.id.getBtn);
        await(() -> !registrationCode.equals(user.server.lastCode(user.account)));
        ((EditText) dialog.findViewById(R.id.verifycodeEt)).setText(user.server.lastCode(user.account));
        clickIn(dialog, R.id.confirmTv);
        // The default is null, so the wait ends only once the token preference has been emptied to
        // "".
        await(() -> "".equals(PrefUtil.getString(screen, "token", null)));
        // Cancelling removes the user from the server and invalidates its token. Both screens
        // finish and LoginActivity is started.
        assertNull(user.server.user(user.account));
        assertFalse(user.server.isTokenValid(user.token));
        assertTrue(screen.isFinishing() && profile.isFinishing());
        assertStarted(screen, LoginActivity.class);
    }

    @Test
    public void accountWithoutPhoneCannotAskForACancellationCode() throws Exception {
        SignedIn user = SignedIn.qqAccount();
        // Built directly, without a profile, since only the code request is tested.
        AccountCancellationActivity screen = Robolectric.buildActivity(AccountCancellationActivity.class).setup().get();
        Dialog dialog = openCancelDialog(screen);
        ((EditText) dialog.findViewById(R.id.phoneEt)).setText(SignedIn.newPhone());
        clickIn(dialog, R.id.getBtn);
        // An account with no bound phone gets the unbound_mobile_phone toast.
        assertEquals(screen.getString(R.string.unbound_mobile_phone), ShadowToast.getTextOfLatestToast());
        // The account's token stays valid.
        assertTrue(user.server.isTokenValid(user.token));
    }

    private static Dialog openCancelDialog(AccountCancellationActivity screen) throws Exception {
        // The dialog that is latest before the click is saved, so the wait ends only when a
        // different one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        click(screen, R.id.accountCancel);
        await(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the screen the profile asked for, with the intent it was given. */
    private static <T extends Activity> T start(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the profile started some other screen or none.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The screen is built from the profile's own intent, so it sees whatever extras the
        // profile put in.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits for the screen to finish and hands its result to the profile, as Android does. */
    private static void returnResult(Activity screen, UserActivity profile) throws Exception {
        // The result is set by the time the screen finishes.
        await(screen::isFinishing);
        ShadowActivity shadow = shadowOf(screen);
        // The screen's own intent is passed so the shadow can match the result to the profile's
        // request.
        shadowOf(profile).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    private static void assertStarted(Activity from, Class<?> screen) {
        // Reads the next started intent, so each call consumes the intent it checks.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }
}
