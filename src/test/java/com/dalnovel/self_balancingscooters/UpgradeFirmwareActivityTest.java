/*
 * setUp starts StandInServer and ScooterStandIn, binds BluetoothLeService, picks QKAdapter as the
 * protocol, connects and turns on TX notifications, so each test starts from a live link. The
 * tests open UpgradeFirmwareActivity and confirm the update. They then either watch the scooter's
 * boot loader fill or fail, or cut the run short and check the is_update_cut preference and the
 * failure dialog. Server replies and frame writing run on their own threads beside Robolectric's
 * paused main looper, so waitFor moves the looper clock along with wall time.
 */
package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.dalnovel.self_balancingscooters.protocol.QKAdapter;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.service.BluetoothLeService;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.scooter.ScooterStandIn;
import stub.server.StandInServer;

import static com.dalnovel.self_balancingscooters.WayIn.idle;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The firmware upgrade against the stand-in server and the stand-in scooter: the version check,
 * then the image goes to the scooter over BLE in the real frames, or a frame spoilt on the way
 * ends in the failure dialog; a run cut off shows it on the next start. The screen is opened
 * straight after the link is up.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeFirmwareActivityTest {
    private Application app;
    /**
     * Kept so the tests can spoil a frame on its boot loader before the upload and read back what
     * it received.
     */
    private ScooterStandIn scooter;
    /**
     * Set by each test that opens the screen, so that tearDown can destroy it; null when there is
     * nothing to close.
     */
    private ActivityController<UpgradeFirmwareActivity> controller;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        BluetoothLeService service = Linked.bindService(app);
        // what the home screen's scan and connect leave behind: the link with notifications on
        // and the built-in protocol chosen
        scooter = ScooterStandIn.bringUp();
        Qkprotocol.getInstance(app, null).setProtocol(new QKAdapter());
        service.initialize();
        service.connect(ScooterStandIn.ADDRESS);
        // Gives whatever connect posts on the main looper 200 ms of looper time before
        // notifications are enabled.
        idle(200);
        service.enableTXNotification();
        assertTrue(scooter.isLinked());
    }

    @After
    public void tearDown() {
        // Drains the main looper first, so pending posts run while the screen is still alive.
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Opens the screen and waits for the check: 1.3 on the server, 1.2 on the scooter. */
    private UpgradeFirmwareActivity openWithNewVersion() {
        controller = Robolectric.buildActivity(UpgradeFirmwareActivity.class).setup();
        UpgradeFirmwareActivity activity = controller.get();
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        // Polls for up to 20 s for the need-update layout; the version texts are checked only once
        // it shows.
        waitFor(() -> activity.findViewById(R.id.needLy).getVisibility() == View.VISIBLE, 20);
        assertEquals("v1.2", text(activity, R.id.currentTv));
        assertEquals(app.getString(R.string.need_to_update), text(activity, R.id.stateTv));
        assertEquals("- Smoother balance at low speed\n- Battery level reported more precisely\n",
                text(activity, R.id.contentTv));
        return activity;
    }

    private void confirmUpdate(UpgradeFirmwareActivity activity) {
        // The update button only asks first; checking the confirm dialog's text makes sure the
        // right dialog is the latest one before its confirm is tapped.
        activity.findViewById(R.id.updateBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.confirm_to_upgrade_firmware),
                text(confirm, R.id.contentTv));
        confirm.findViewById(R.id.confirmTv).performClick();
    }

    @Test
    public void theServedImageArrivesInTheScooterFrameByFrame() throws Exception {
        UpgradeFirmwareActivity activity = openWithNewVersion();
        confirmUpdate(activity);
        // Up to 60 s, because the image crosses at 20 bytes per 50 ms frame period; a 1024-byte
        // image, for example, needs 52 frames, about 2.6 s.
        waitFor(() -> scooter.bootLoader.installed, 60);

        assertTrue(scooter.firmwareUpgradeRequested);
        assertEquals("BlackTitle.bin", scooter.bootLoader.fileName);
        // The boot loader's copy must equal the served file byte for byte, so no frame was lost or
        // reordered.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/firmware/chic_fw_1.3.bin")),
                scooter.bootLoader.image());
        // No BlackTitle.bin is left in external storage once the install has succeeded.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "BlackTitle.bin").exists());
        assertEquals(app.getString(R.string.firmware_update_success), ShadowToast.getTextOfLatestToast());
        // On success the screen finishes and hands over to HomeActivity.
        assertTrue(activity.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSpoiltFrameEndsInTheFailureDialog() {
        // Set before the screen opens, so that frame number 1 is spoilt when the frames go out.
        scooter.bootLoader.corruptFrame = 1;
        UpgradeFirmwareActivity activity = openWithNewVersion();
        confirmUpdate(activity);
        waitFor(() -> scooter.bootLoader.failed, 30);
        // Lets the failure dialog, posted after the boot loader gives up, reach the screen.
        idle(100);

        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(app.getString(R.string.fireware_update_failure),
                text(failure, R.id.contentTv));
        // An empty image: the boot loader keeps nothing from a run that failed.
        assertEquals(0, scooter.bootLoader.image().length);
    }

    @Test
    public void aRunCutOffShowsTheFailureOnTheNextStart() {
        UpgradeFirmwareActivity activity = openWithNewVersion();
        confirmUpdate(activity);
        // the rider leaves while the image downloads and the screen is closed behind
        controller.pause().stop().destroy();
        // Closing the screen in the middle of the download leaves is_update_cut stored as true.
        assertTrue(PrefUtil.getBoolean(app, "is_update_cut", false));

        // On reopening, the stored flag alone brings up the failure dialog.
        controller = Robolectric.buildActivity(UpgradeFirmwareActivity.class).setup();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(app.getString(R.string.fireware_update_failure), text(failure, R.id.contentTv));
        // With a default of true only a stored false passes, so reopening must write the flag back
        // to false.
        assertFalse(PrefUtil.getBoolean(app, "is_update_cut", true));
    }

    @Test
    public void aDownloadFailingInTheBackgroundShowsTheFailure() {
        UpgradeFirmwareActivity activity = openWithNewVersion();
        // the image can't be saved: a folder has its name
        assertTrue(new File(app.getFilesDir(), "BlackTitle.bin").mkdirs());
        confirmUpdate(activity);
        // Paused, so the download fails while the screen is in the background.
        controller.pause();
        // Default true again: this waits until is_update_cut is stored as false, which marks the
        // failed run as ended.
        waitFor(() -> !PrefUtil.getBoolean(app, "is_update_cut", true), 10);
        // Resuming is what puts the failure dialog on the screen.
        controller.resume();
        Dialog failure = ShadowDialog.getLatestDialog();
        assertTrue(failure.isShowing());
        assertEquals(app.getString(R.string.fireware_update_failure), text(failure, R.id.contentTv));
    }

    @Test
    public void leavingAfterTheLocationPermissionIsRefusedClosesTheScreen() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(UpgradeFirmwareActivity.class).setup();
        controller.pause().stop().destroy();
        assertTrue(controller.get().isDestroyed());
        // Cleared so that tearDown does not pause and destroy the already destroyed activity
        // again.
        controller = null;
    }

    /**
     * Lets the main looper's clock follow real time until done holds: the server answers and the
     * frame writer's thread (20 bytes every 50 ms) run on their own.
     */
    private static void waitFor(BooleanSupplier done, int seconds) {
        // Each round moves the looper clock 20 ms and sleeps 20 ms, keeping the two clocks roughly
        // in step; 60 s allows about 3000 rounds.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(seconds);
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt restores the thread's flag and returns without the final assert.
                Thread.currentThread().interrupt();
                return;
            }
        }
        // Checked once more after the loop, so that a timeout fails with "timed out" instead of
        // passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }
}
