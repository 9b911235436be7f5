/*
 * Each test opens UpgradeSoftwareActivity with StandInServer running, waits for the need-update
 * layout, confirms the update and waits for the ProgressDialog to close. The outcome is read from
 * the latest toast and from what is left in external storage. A full download ends in
 * response_error, and a folder taking the package's path ends in download_failure. WayIn.await
 * runs the main looper between real sleeps, since the server's replies and the download's progress
 * arrive through it.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dalnovel.self_balancingscooters.util.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.server.StandInServer;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app update against the stand-in server: the newer version with its notes, the download of
 * the package, and the package and signature check, which turns the served test package down.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeSoftwareActivityTest {
    private Application app;
    /**
     * Set by each test, so that tearDown can destroy the screen it opened.
     */
    private ActivityController<UpgradeSoftwareActivity> controller;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void theNewerVersionIsDownloadedAndTheSignatureCheckDecides() throws Exception {
        controller = Robolectric.buildActivity(UpgradeSoftwareActivity.class).setup();
        UpgradeSoftwareActivity activity = controller.get();
        // The current version comes from the build and is shown before any server reply.
        assertEquals("v" + BuildConfig.VERSION_NAME, text(activity, R.id.currentTv));
        await(() -> activity.findViewById(R.id.needLy).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.need_to_update), text(activity, R.id.stateTv));
        // The title joins the app name, the served version "1.2.0" and the new-content label with
        // no spaces between them.
        assertEquals(app.getString(R.string.app_name) + "1.2.0" + app.getString(R.string.new_content),
                text(activity, R.id.titleTv));
        // The served time stamp is shown through DateUtil.stampToUtc, so the expected text is
        // built the same way rather than written out.
        assertEquals(DateUtil.stampToUtc(1718000000000L), text(activity, R.id.timeTv));
        assertEquals("- Faster connection to the scooter\n- Fixes in the ride records\n",
                text(activity, R.id.contentTv));

        activity.findViewById(R.id.updateBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_to_upgrade),
                text(confirm, R.id.contentTv));
        confirm.findViewById(R.id.confirmTv).performClick();
        // Confirming puts a ProgressDialog in place as the latest dialog.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        await(() -> !progress.isShowing());

        // the whole package came down, then the check found no package of this app signed alike
        assertEquals(100, progress.getProgress());
        assertEquals(app.getString(R.string.response_error), ShadowToast.getTextOfLatestToast());
        // The rejected package is not kept in external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "chic.apk").exists());
        // No installer or other activity is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadClosesTheProgressAndSaysSo() throws Exception {
        // storage that can't take the package: a folder stands where it would be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "chic.apk").mkdirs());
        controller = Robolectric.buildActivity(UpgradeSoftwareActivity.class).setup();
        UpgradeSoftwareActivity activity = controller.get();
        await(() -> activity.findViewById(R.id.needLy).getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.updateBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The progress dialog closes on a failure too, so the same wait serves both tests.
        await(() -> !progress.isShowing());
        assertEquals(app.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
    }
}
