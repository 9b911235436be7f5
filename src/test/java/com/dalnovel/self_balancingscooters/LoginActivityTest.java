/*
 * Checks LoginActivity against StandInServer. The password test seeds the account preference and
 * the first_launch flag and opens GuideActivity, then logs in. It compares the stored session
 * preferences with the server's user record and follows the AdvertActivity intent on to
 * HomeActivity. The platform test signs in with the Facebook button. The third test checks the
 * toast for a missing password and the server's message for a wrong one.
 */
package com.dalnovel.self_balancingscooters;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stub.server.StandInServer;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.click;
import static com.dalnovel.self_balancingscooters.WayIn.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login by password and by a platform's sign-in, then the advert screen and home. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void passwordLoginStoresTheSessionAndGoesHomeThroughTheAdvert() throws Exception {
        StandInServer server = StandInServer.start();
        String email = "login" + System.nanoTime() + "@example.com";
        // Each test registers its own unique address, so accounts never clash on the shared
        // server.
        WayIn.registerByEmail(server, email, "abc123");
        Context app = RuntimeEnvironment.getApplication();
        // The "account" preference is what pre-fills accountEt, as the assertion below shows.
        PrefUtil.putString(app, "account", email);
        // commit writes synchronously, so the flag is stored before GuideActivity is built.
        app.getSharedPreferences("first_launch", 0).edit().putBoolean("first_launch", false).commit();
        // The guide is open before login so the test can check that a successful login finishes
        // it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(email, ((EditText) login.findViewById(R.id.accountEt)).getText().toString());
        type(login, R.id.passwordEt, "abc123");
        click(login, R.id.loginBtn);
        // Finishing marks the end of a successful login; the preferences are read only after it.
        await(() -> login.isFinishing());

        Map<String, String> user = server.user(email);
        // The stored token must be one the server still accepts.
        assertTrue(server.isTokenValid(PrefUtil.getString(app, "token", "")));
        assertEquals(user.get("id"), PrefUtil.getString(app, "userid", ""));
        // A password login stores loginType "1"; the platform sign-in below stores "2".
        assertEquals("1", PrefUtil.getString(app, "loginType", ""));
        assertEquals(email, PrefUtil.getString(app, "userName", ""));
        assertTrue(guide.isFinishing());
        Intent advert = shadowOf(login).getNextStartedActivity();
        assertEquals(AdvertActivity.class.getName(), advert.getComponent().getClassName());
        // The advert intent carries the image name in its "url" extra.
        assertEquals("advert.png", advert.getStringExtra("url"));

        AdvertActivity advertActivity = Robolectric.buildActivity(AdvertActivity.class, advert).setup().get();
        click(advertActivity, R.id.skipBtn);
        assertEquals(HomeActivity.class.getName(), shadowOf(advertActivity).getNextStartedActivity().getComponent().getClassName());
        // Skipping goes on to HomeActivity and closes the advert.
        assertTrue(advertActivity.isFinishing());
    }

    @Test
    public void platformSignInLogsInThroughLoginThree() throws Exception {
        StandInServer server = StandInServer.start();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // English locale: Facebook is the platform offered
        click(login, R.id.facebookImg);
        // The sign-in reaches the server's third-party login and then finishes the screen.
        await(() -> login.isFinishing());
        // The server now holds a user under this key after the sign-in.
        assertNotNull(server.user("facebook_standin-facebook"));
        assertEquals("2", PrefUtil.getString(login, "loginType", ""));
        // The platform account's display name becomes the stored userName.
        assertEquals("Facebook user", PrefUtil.getString(login, "userName", ""));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        StandInServer server = StandInServer.start();
        String email = "login" + System.nanoTime() + "@example.com";
        WayIn.registerByEmail(server, email, "abc123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accountEt, email);
        click(login, R.id.loginBtn);
        // With no password typed, the app's own toast appears and no request is made.
        assertEquals(login.getString(R.string.please_input_password), ShadowToast.getTextOfLatestToast());
        type(login, R.id.passwordEt, "abc124");
        click(login, R.id.loginBtn);
        // The server's wrong-password text is shown as sent and only after its reply, so the test
        // waits for it.
        await(() -> "Wrong account or password".equals(ShadowToast.getTextOfLatestToast()));
        // A failed login keeps the screen open.
        assertTrue(!login.isFinishing());
    }
}
