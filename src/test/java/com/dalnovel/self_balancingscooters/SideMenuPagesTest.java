/*
 * Robolectric tests that start each side-menu screen directly and check which address its WebView
 * loaded and what its buttons do. For the help and manual screens, the bundled asset behind the
 * loaded URL is also read to confirm it holds the expected heading. The about screen's link button
 * must launch a VIEW intent for the same address its WebView shows. Back buttons must finish their
 * activity. Two helpers supply the WebView shadow's last loaded URL and the full text of a named
 * asset.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side menu's pages, each started directly (English locale).
 */
@RunWith(RobolectricTestRunner.class)
public class SideMenuPagesTest {

    @Test
    public void helpShowsItsPageAndAboutOpensTheSiteOutside() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals("file:///android_asset/help_en.html", lastLoadedUrl(help));
        assertTrue(asset(help, "help_en.html").contains("<h2>Help</h2>"));

        AboutChicActivity about = Robolectric.buildActivity(AboutChicActivity.class).setup().get();
        assertEquals(AboutChicActivity.WEB_URL_EN, lastLoadedUrl(about));
        about.findViewById(R.id.tv_jump_web).performClick();
        // Runs any work the click queued on the main thread, so the started intent is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(AboutChicActivity.WEB_URL_EN), intent.getData());
    }

    @Test
    public void operationManualShowsTheManualPage() throws Exception {
        OperationManualActivity manual = Robolectric.buildActivity(OperationManualActivity.class).setup().get();
        assertEquals("file:///android_asset/manual_en.html", lastLoadedUrl(manual));
        assertTrue(asset(manual, "manual_en.html").contains("<h2>Operation manual</h2>"));
        manual.findViewById(R.id.backImg).performClick();
        assertTrue(manual.isFinishing());
    }

    @Test
    public void webViewScreenOpensAndGoesBack() {
        webViewActivity screen = Robolectric.buildActivity(webViewActivity.class).setup().get();
        // Checks only that the view exists with the WebView type; no URL is asserted for this
        // screen.
        assertTrue(screen.findViewById(R.id.uWebView) instanceof WebView);
        screen.findViewById(R.id.backImg).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void weiboShareCallbackIsDeclaredAndStarts() throws Exception {
        WBShareActivity activity = Robolectric.buildActivity(WBShareActivity.class).setup().get();
        ActivityInfo info = activity.getPackageManager()
                .getActivityInfo(new ComponentName(activity, WBShareActivity.class), 0);
        // Reads the manifest entry, which must not be exported, then checks the activity is still
        // open after setup.
        assertFalse(info.exported);
        assertFalse(activity.isFinishing());
    }

    private static String lastLoadedUrl(Activity activity) {
        // The cast throws if uWebView is not a WebView, so this also fails screens that lack one.
        return shadowOf((WebView) activity.findViewById(R.id.uWebView)).getLastLoadedUrl();
    }

    private static String asset(Activity activity, String name) throws Exception {
        try (InputStream in = activity.getAssets().open(name);
             Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The delimiter "\\A" matches only at the start of input, so next() returns the whole
            // stream as one token; an empty asset would throw NoSuchElementException.
            return scanner.useDelimiter("\\A").next();
        }
    }
}
