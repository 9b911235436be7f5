/*
 * Drives FeedbackActivity under Robolectric through two paths. The success test stores a token
 * from login() before building the activity, fills a valid report and submits it. It then checks
 * the success dialog, the fields StandInServer recorded for the report, and the submit button's 60
 * s countdown by advancing main-looper time. The other test submits with an empty description and
 * then with a rejected contact, checking each toast. Every press goes through click, which waits
 * out the wall-clock click filter and then drains the main looper.
 */
package com.dalnovel.self_balancingscooters;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback screen: its checks and their messages, and a good report reaching the stand-in
 * server, followed by the tip and the 60 s countdown on the button (English locale: email contact).
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void goodFeedbackReachesTheServer() throws Exception {
        // The server is started before anything else so that login() and the submit have something
        // to reach; server.feedback() is read back after the tip appears.
        StandInServer server = StandInServer.start();
        // The token is stored under the "token" preference before the activity is built, so it is
        // already in place when the report is submitted.
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "token", login());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((RadioButton) activity.findViewById(R.id.adviceRb)).setChecked(true);
        ((EditText) activity.findViewById(R.id.descriptionEt)).setText(" The lights stay off ");
        ((EditText) activity.findViewById(R.id.description_phont_Et)).setText("rider@example.com");
        Button submitBtn = activity.findViewById(R.id.submitBtn);
        click(submitBtn);

        // The tip only appears after the server answers, so the test waits for a dialog to exist
        // rather than checking right after the click.
        WayIn.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog tip = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip);
        assertEquals(activity.getString(R.string.feedback_success), shadowOf(tip).getMessage().toString());
        // Only the most recent recorded entry is checked, so entries submitted earlier to the same
        // server don't affect the assertions.
        List<Map<String, String>> feedback = server.feedback();
        Map<String, String> last = feedback.get(feedback.size() - 1);
        // The advice radio button is sent as feebackType "2", a key spelled as the server records
        // it.
        assertEquals("2", last.get("feebackType"));
        // The spaces typed around " The lights stay off " are gone in what was sent, so the
        // description is trimmed before the request.
        assertEquals("The lights stay off", last.get("remark"));
        assertEquals("rider@example.com", last.get("userTel"));
        // The language field follows the test's default English locale.
        assertEquals("en", last.get("language"));

        // After one second of looper time the button reads "60s" and is disabled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("60s", submitBtn.getText().toString());
        assertFalse(submitBtn.isEnabled());
        // Another 61 seconds, 62 in all, take the countdown past zero, which restores the submit
        // label and re-enables the button.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(activity.getString(R.string.submit), submitBtn.getText().toString());
        assertTrue(submitBtn.isEnabled());
    }

    @Test
    public void emptyDescriptionAndWrongContactShowTheirMessages() throws Exception {
        // No server or token is needed here: both checks fail on the device before any request is
        // made.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Button submitBtn = activity.findViewById(R.id.submitBtn);
        click(submitBtn);
        // With both fields empty, the description is the check that fires first.
        assertEquals(activity.getString(R.string.please_input_supplementary_description), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.descriptionEt)).setText("It beeps");
        ((EditText) activity.findViewById(R.id.description_phont_Et)).setText("13800138000");
        click(submitBtn);
        // With the description filled, a phone-style contact is rejected in this locale.
        assertEquals(activity.getString(R.string.tip_connect_way_error), ShadowToast.getTextOfLatestToast());
        // nothing was sent, so no countdown started
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The label is still the submit text a second later, so the countdown runs only after a
        // successful send.
        assertEquals(activity.getString(R.string.submit), submitBtn.getText().toString());
    }

    /**
     * BtnClickUtil drops a click within 500 ms (wall clock) of the last one; ButterKnife's
     * debouncing listener is enabled again by a message on the main looper.
     */
    private static void click(View view) throws InterruptedException {
        // 600 ms is just over the 500 ms window, so each click costs about 0.6 s of real time
        // whether or not a click came before it.
        Thread.sleep(600);
        view.performClick();
        // Idling runs the posted re-enable message and any UI work the click queued before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A token from the stand-in server's third-party login, which needs no verification code. */
    private static String login() throws Exception {
        // The third-party login is posted with openId and platform "qq", and the token is read
        // from data.token. A reply without those keys makes getJSONObject or getString throw,
        // failing the test.
        return WayIn.post("app/loginthree", new JSONObject().put("openId", "feedback-test").put("platform", "qq"))
                .getJSONObject("data").getString("token");
    }
}
