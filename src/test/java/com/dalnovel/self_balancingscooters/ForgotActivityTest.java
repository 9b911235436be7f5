/*
 * Runs ForgotActivity against StandInServer for both reset paths. Each test registers a fresh
 * account through WayIn, types it, asks for a code, reads the code the server recorded with
 * lastCode, sets a new password and waits for the screen to finish. The email test then builds
 * LoginActivity from the intent ForgotActivity started and logs in with the new password. The
 * phone test checks the countdown label after two code requests and the password hash the server
 * stored.
 */
package com.dalnovel.self_balancingscooters;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stub.server.StandInServer;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.click;
import static com.dalnovel.self_balancingscooters.WayIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Forgot password by email (English locale): code, reset, back to login, the new password works; by phone. */
@RunWith(RobolectricTestRunner.class)
public class ForgotActivityTest {

    @Test
    public void resetByEmailThenTheNewPasswordLogsIn() throws Exception {
        // The server has to be running before registration and before the activity's code request.
        StandInServer server = StandInServer.start();
        // nanoTime makes the address unique per run, so registering it never meets an account an
        // earlier test left on the same server.
        String email = "f@m" + System.nanoTime() + ".example.online";
        WayIn.registerByEmail(server, email, "old123");
        // The controller is kept so the activity can be destroyed once its outcome is checked.
        ActivityController<ForgotActivity> controller = Robolectric.buildActivity(ForgotActivity.class).setup();
        ForgotActivity forgot = controller.get();
        type(forgot, R.id.emailEt, email);
        click(forgot, R.id.getBtn);
        // The Get button is disabled once the code request succeeds and the countdown starts.
        // Waiting for that means the server has a code before lastCode is read.
        await(() -> !forgot.findViewById(R.id.getBtn).isEnabled());
        type(forgot, R.id.verifycodeEt, server.lastCode(email));
        type(forgot, R.id.passwordEt, "new456");
        type(forgot, R.id.confirmEt, "new456");
        click(forgot, R.id.submitBtn);
        // Finishing is the screen's sign that the reset succeeded.
        await(() -> forgot.isFinishing());
        assertEquals(forgot.getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
        controller.destroy();

        // The started intent is still recorded after destroy. It carries the account that
        // LoginActivity pre-fills, as the next assertion shows.
        Intent next = shadowOf(forgot).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(email, ((EditText) login.findViewById(R.id.accountEt)).getText().toString());
        type(login, R.id.passwordEt, "new456");
        click(login, R.id.loginBtn);
        await(() -> login.isFinishing());
        // A successful login moves on to AdvertActivity.
        assertEquals(AdvertActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Chinese locale: by phone; a second code request keeps one countdown. */
    @Test
    @Config(qualifiers = "zh")
    public void resetByPhoneWithOneCountdownForTwoCodeRequests() throws Exception {
        StandInServer server = StandInServer.start();
        String phone = SignedIn.newPhone();
        WayIn.registerByPhone(server, phone, "old123");
        ActivityController<ForgotActivity> controller = Robolectric.buildActivity(ForgotActivity.class).setup();
        ForgotActivity forgot = controller.get();
        type(forgot, R.id.phoneEt, phone);

        // Two code requests in a row: the second comes while the first countdown is already
        // running.
        click(forgot, R.id.getBtn);
        click(forgot, R.id.getBtn);
        // About 3.5 s of real time pass, with await called between 50 ms sleeps and once more
        // after the loop before the label is read.
        long end = System.currentTimeMillis() + 3500;
        while (System.currentTimeMillis() < end) {
            await(() -> true);
            Thread.sleep(50);
        }
        await(() -> true);
        String countdown = ((TextView) forgot.findViewById(R.id.getBtn)).getText().toString();
        // The label has the form "N(s)"; stripping "(s)" and parsing "56(s)" gives 56. One
        // countdown from 60 is still at 55 or above after about 3.5 s.
        assertTrue(countdown, Integer.parseInt(countdown.replace("(s)", "")) >= 55);

        // After two requests, lastCode returns the most recent code, which is the one the reset
        // must use.
        type(forgot, R.id.verifycodeEt, server.lastCode(phone));
        type(forgot, R.id.passwordEt, "new456");
        type(forgot, R.id.confirmEt, "new456");
        click(forgot, R.id.submitBtn);
        await(() -> forgot.isFinishing());
        // The server stores the password as the MD5 of its text, so the comparison uses WayIn.md5
        // of the new password.
        assertEquals(WayIn.md5("new456"), server.user(phone).get("password"));
        controller.destroy();
    }
}
