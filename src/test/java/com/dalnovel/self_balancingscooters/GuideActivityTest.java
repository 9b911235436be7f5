/*
 * Exercises GuideActivity's first-launch privacy dialog. One test follows the agreement link to
 * AgreementActivity and its English HTML asset, then agrees, which closes the dialog, initialises
 * UMConfigure and writes the term_privacy and first_launch preferences. It then checks that the
 * login button waits for the terms CheckBox and that a second launch shows no dialog. The other
 * test leaves through the cancel button: the activity finishes and neither preference records
 * consent.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dalnovel.self_balancingscooters.WayIn.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First launch: the privacy dialog, what agreeing or leaving stores, and the terms box gate. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void agreeingStoresConsentAndTheBoxGatesLogin() throws Exception {
        // The dialog is shown during setup alone, with no user action.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // the agreement link opens its page, an HTML asset
        TextView linkTv = dialog.findViewById(R.id.linkTv);
        Spanned links = (Spanned) linkTv.getText();
        // The first ClickableSpan in the link text is clicked directly, as a tap on the link would
        // do.
        links.getSpans(0, links.length(), ClickableSpan.class)[0].onClick(linkTv);
        Intent agreement = shadowOf(guide).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, agreement).setup().get();
        // In the English locale the page loads the xieyi_en.html asset.
        assertEquals("file:///android_asset/xieyi_en.html", shadowOf((WebView) page.findViewById(R.id.uWebView)).getLastLoadedUrl());

        dialog.findViewById(R.id.sureTv).performClick();
        assertFalse(dialog.isShowing());
        // UMConfigure reports itself initialised after the agreement.
        assertTrue(UMConfigure.getInitStatus());
        Context app = RuntimeEnvironment.getApplication();
        // The default is false, so the assertion passes only if true was actually stored.
        assertTrue(app.getSharedPreferences("term_privacy", 0).getBoolean("term_privacy", false));
        // For first_launch only the key's presence is checked, not its value.
        assertTrue(app.getSharedPreferences("first_launch", 0).contains("first_launch"));

        // login waits for the box
        click(guide, R.id.loginBtn);
        assertEquals(guide.getString(R.string.please_check_term_privacy), ShadowToast.getTextOfLatestToast());
        // With the box unchecked, the click gives a toast and starts nothing.
        assertNull(shadowOf(guide).getNextStartedActivity());
        ((CheckBox) guide.findViewById(R.id.check_terms_privacy)).setChecked(true);
        click(guide, R.id.loginBtn);
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        // the next start asks no more
        Robolectric.buildActivity(GuideActivity.class).setup();
        // The latest dialog is still the first one, so the second GuideActivity showed none.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void leavingClosesTheAppAndAsksAgainNextTime() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The id is spelled cancleTv in the layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancleTv).performClick();
        // Idling lets any work the cancel click posted run before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(guide.isFinishing());
        Context app = RuntimeEnvironment.getApplication();
        // The default is true, so the assertion passes only when false was stored explicitly.
        assertFalse(app.getSharedPreferences("term_privacy", 0).getBoolean("term_privacy", true));
        // first_launch is not written at all when the user leaves.
        assertFalse(app.getSharedPreferences("first_launch", 0).contains("first_launch"));
    }
}
