/*
 * Runs RegisterActivity against StandInServer and reads the verification code the server issued
 * for the address, so the form can be filled in as a user would. Steps that depend on the server's
 * answer poll with await until the screen changes. Checks made on the device are asserted straight
 * after the tap. Each test builds its own controller and destroys it.
 */
package com.dalnovel.self_balancingscooters;

import android.content.Intent;

import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.apaches.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.StandInServer;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.click;
import static com.dalnovel.self_balancingscooters.WayIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registration by email (English locale) with the code the stand-in server sent, and its refusals. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Test
    public void registersByEmailWithTheServersCode() throws Exception {
        StandInServer server = StandInServer.start();
        // nanoTime makes the address differ from run to run, so every run registers a new one.
        String email = "rider" + System.nanoTime() + "@example.com";
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity activity = controller.get();
        type(activity, R.id.emailEt, email);
        click(activity, R.id.getBtn);
        // The get button turning disabled is taken as the sign that the code request went out, so
        // lastCode has a code to return.
        await(() -> !activity.findViewById(R.id.getBtn).isEnabled());

        type(activity, R.id.verifycodeEt, server.lastCode(email));
        type(activity, R.id.passwordEt, "abc123");
        type(activity, R.id.confirmEt, "abc123");
        click(activity, R.id.submitBtn);
        await(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.register_success), ShadowToast.getTextOfLatestToast());
        Map<String, String> user = server.user(email);
        // The server holds the password as the uppercase hex MD5 of what was typed.
        assertEquals(DigestUtils.md5Hex("abc123").toUpperCase(), user.get("password"));
        // On success the account preference holds the email, and LoginActivity is the next screen
        // started.
        assertEquals(email, PrefUtil.getString(activity, "account", ""));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        controller.destroy();
    }

    @Test
    public void emptyFieldMismatchAndWrongCodeShowTheirMessages() throws Exception {
        StandInServer server = StandInServer.start();
        String email = "rider" + System.nanoTime() + "@example.com";
        ActivityController<RegisterActivity> controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        RegisterActivity activity = controller.get();
        // With every field empty, the first check to fail is the email.
        click(activity, R.id.submitBtn);
        assertEquals(activity.getString(R.string.please_input_email), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.emailEt, email);
        click(activity, R.id.getBtn);
        await(() -> !activity.findViewById(R.id.getBtn).isEnabled());
        // Picks a code that cannot be the issued one: 000001 if the server's code is 000000,
        // otherwise 000000.
        String wrong = server.lastCode(email).equals("000000") ? "000001" : "000000";
        type(activity, R.id.verifycodeEt, wrong);
        type(activity, R.id.passwordEt, "abc123");
        type(activity, R.id.confirmEt, "abc124");
        click(activity, R.id.submitBtn);
        // This toast is checked straight after the tap, with no await, so the passwords are
        // compared before any request is sent.
        assertEquals(activity.getString(R.string.password_not_match), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.confirmEt, "abc123");
        click(activity, R.id.submitBtn);
        // With matching passwords the request reaches the server, and its refusal text shows as a
        // toast. No user is created and the screen stays open.
        await(() -> "Wrong verification code".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.user(email));
        assertTrue(!activity.isFinishing());
        controller.destroy();
    }
}
