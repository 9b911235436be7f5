/*
 * Drives HomeActivity with help from Linked, which starts StandInServer, binds a fresh
 * BluetoothLeService and can bring up ScooterStandIn. The controller field holds whichever
 * HomeActivity a test started, so tearDown can drain the main looper and then pause, stop and
 * destroy it. rideToDashboard fills the scooter field, so a test can change or read the scooter's
 * state and then idle one frame period for the dashboard to follow. The tests cover the update
 * dialog, the side menu, a permission outcome, leaving the connecting screen, the dashboard values
 * and protocol, protocol files, locking, an alarm and the nickname.
 */
package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.dalnovel.self_balancingscooters.fragment.HomeConnectingFragment;
import com.dalnovel.self_balancingscooters.fragment.HomeQKscooterFragment;
import com.dalnovel.self_balancingscooters.fragment.HomeScanningFragment;
import com.dalnovel.self_balancingscooters.protocol.IProtocol;
import com.dalnovel.self_balancingscooters.protocol.ProtocolFactory;
import com.dalnovel.self_balancingscooters.protocol.QKAdapter;
import com.dalnovel.self_balancingscooters.protocol.Qkprotocol;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stub.scooter.ScooterStandIn;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.idle;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen against the stand-in server and the stand-in scooter: update check, side menu,
 * start riding through scan and connect to the dashboard, its nickname, a control, an alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The application of the current test, set in setUp from Linked.prepare.
     */
    private Application app;
    /**
     * Null unless rideToDashboard ran; it is the scooter whose fields the lock and alarm tests
     * read and set.
     */
    private ScooterStandIn scooter;
    /**
     * Stays null in a test that never starts home, which is why tearDown checks it before
     * destroying.
     */
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        // Runs before every test so the server, the protocol factory's context and the service
        // binding belong to this test's application.
        app = Linked.prepare();
    }

    @After
    public void tearDown() {
        // ButterKnife's click debouncing is re-enabled by a posted task, and the activity leaves
        // EventBus: both outlive the test
        shadowOf(Looper.getMainLooper()).idle();
        // The null check covers tests that never start home; destroying also takes the activity
        // out of EventBus.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Unlike Linked.startHome, this grants no permissions, brings up no scooter and leaves the
     * "notice" preference as the test set it.
     */
    private HomeActivity startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    @Test
    public void updateCheckShowsTheNewerVersionAndDontRemindIsKept() throws Exception {
        HomeActivity home = startHome();
        // The update dialog appears only after the server answers the version check, so the test
        // waits for it.
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Every line of the notes, the last included, ends with "\n".
        assertEquals("- Faster connection to the scooter\n- Fixes in the ride records\n",
                text(dialog, R.id.contentTv));

        ((CheckBox) dialog.findViewById(R.id.selectCb)).setChecked(true);
        dialog.findViewById(R.id.cancelTv).performClick();
        assertFalse(dialog.isShowing());
        // The default is true, so only a stored false passes: ticking the box and cancelling keeps
        // "don't remind".
        assertFalse(PrefUtil.getBoolean(home, "notice", true));
    }

    @Test
    public void aFailedUpdateDownloadClosesTheProgressAndSaysSo() throws Exception {
        // storage that can't take the package: a folder stands where it would be written
        assertTrue(new File(Environment.getExternalStorageDirectory(), "chic.apk").mkdirs());
        startHome();
        await(() -> ShadowDialog.getLatestDialog() != null);
        // Confirming starts the download, which makes a ProgressDialog the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        // When the download fails the progress dialog closes and the download_failure toast is
        // shown.
        assertEquals(app.getString(R.string.download_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sideMenuShowsTheUserAndOpensRecords() {
        // "notice" is false so no update dialog opens over the screen.
        PrefUtil.putBoolean(app, "notice", false);
        PrefUtil.putString(app, "userName", "rider");
        HomeActivity home = startHome();
        home.findViewById(R.id.menuImg).performClick();
        // The menu is a PopupWindow, so it is found through the application's shadow rather than
        // the dialog shadow.
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals("rider", text(menu.getContentView(), R.id.accountTv));

        menu.getContentView().findViewById(R.id.trackLy).performClick();
        assertEquals(RecordsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Opening records also closes the menu.
        assertFalse(menu.isShowing());
    }

    @Test
    public void locationGrantedBesideStorageDeniedForGoodStillStartsBluetooth() {
        PrefUtil.putBoolean(app, "notice", false);
        HomeActivity home = startHome();
        home.findViewById(R.id.startRidingBtn).performClick();
        // Confirming the explanation dialog makes the activity request its permissions, and the
        // shadow records that request.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Only the two location permissions are granted; storage stays denied.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        int[] results = new int[request.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            // Each result is the real grant state of the permission requested, GRANTED for
            // location and DENIED for the rest, so the callback sees what Android would report.
            results[i] = home.checkSelfPermission(request.requestedPermissions[i]);
        }
        // The callback is called directly because Robolectric doesn't answer the request on its
        // own.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);

        // The message is compared as a literal string, not through a string resource.
        assertEquals("请前往应用详情界面打开所需权限", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
        // With storage denied for good, the start-riding button is hidden.
        assertEquals(View.GONE, home.findViewById(R.id.startRidingBtn).getVisibility());
    }

    @Test
    public void theConnectingScreensCloseButtonGoesBackToScanning() throws Exception {
        Linked linked = Linked.startHome(app);
        // Stored in the field so tearDown destroys this activity.
        controller = linked.home;
        ListView devices = linked.startRiding();
        // Tapping the first row begins connecting; idling then lets the fragment swap happen.
        devices.performItemClick(devices.getAdapter().getView(0, null, devices), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment connecting = controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(connecting instanceof HomeConnectingFragment);

        connecting.getView().findViewById(R.id.closeBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default is null, so the close button must have stored an empty address, not just
        // left none.
        assertEquals("", PrefUtil.getString(app, "chicAddress", null));
        // Closing puts the scanning fragment back in the container.
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container)
                instanceof HomeScanningFragment);
    }

    @Test
    public void startRidingFindsConnectsAndShowsTheScooter() throws Exception {
        HomeQKscooterFragment dashboard = rideToDashboard();
        View view = dashboard.getView();
        // Each value is how the dashboard renders the scooter's frame; for example the fourth line
        // asserts the remainingMileageTv text is "00:12:34".
        assertEquals("80", text(view, R.id.remainingPowerTv));
        assertEquals("128", text(view, R.id.totalMileageTv));
        assertEquals("4.5", text(view, R.id.currentMileageTv));
        assertEquals("00:12:34", text(view, R.id.remainingMileageTv));
        assertEquals("12km/h", text(view, R.id.rateLimitedTv));
        assertEquals("CHIC-PI", text(view, R.id.nicknameTv));
        // A successful connection saves the scooter's address.
        assertEquals(ScooterStandIn.ADDRESS, PrefUtil.getString(app, "chicAddress", ""));
        // the protocol the scan matched is the one the dashboard's commands and frames go through
        IProtocol matched = Qkprotocol.getInstance().getProtocol();
        assertEquals(QKAdapter.NAME, matched.getName());
        // The matched protocol must be one of the protocols the factory listed after the sync.
        assertTrue(ProtocolFactory.getFactory(app).list().contains(matched));
    }

    @Test
    public void theProtocolFilesAreKeptInTheAppsOwnFolder() throws Exception {
        Linked linked = Linked.startHome(app);
        controller = linked.home;
        linked.startRiding();
        // The jar appears once the protocols have synced, inside the app's internal files
        // directory.
        await(() -> new File(app.getFilesDir(), "dex/qk_protocol.jar").exists());
        // Nothing is written under a dex folder in external storage.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "dex").exists());
    }

    @Test
    public void lockingChangesTheScooterAndTheNextFrameShowsIt() throws Exception {
        View view = rideToDashboard().getView();
        // The status layout is hidden while the scooter is unlocked.
        assertEquals(View.GONE, view.findViewById(R.id.statusLy).getVisibility());

        view.findViewById(R.id.lockImg).performClick();
        // 100 ms is enough for the lock command to reach the scooter, which then reports work mode
        // 3.
        idle(100);
        assertEquals(3, scooter.workMode);
        // The dashboard only changes once the next frame carries the new mode.
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        assertEquals(View.VISIBLE, view.findViewById(R.id.statusLy).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lockImg).getVisibility());
    }

    @Test
    public void anAlarmBitShowsItsDialogUntilItClears() throws Exception {
        rideToDashboard();
        // Setting bit 0x10 of errorLow makes the next frame raise the battery-exception alarm.
        scooter.errorLow = 0x10;
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        // The alarm text ends with "\n" after its one message.
        assertEquals(app.getString(R.string.alarm_battery_exception) + "\n",
                text(alarm, R.id.alarmTv));

        scooter.errorLow = 0;
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        // With every bit cleared, the next frame dismisses the alarm.
        assertFalse(alarm.isShowing());
    }

    @Test
    public void theNicknameTypedInItsDialogIsKeptForThisScooter() throws Exception {
        View view = rideToDashboard().getView();
        view.findViewById(R.id.nicknameTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog opens pre-filled with the current nickname.
        assertEquals("CHIC-PI", text(dialog, R.id.inputEt));

        ((EditText) dialog.findViewById(R.id.inputEt)).setText(" Zippy ");
        dialog.findViewById(R.id.confirmTv).performClick();
        assertFalse(dialog.isShowing());
        // The trimmed "Zippy" is stored under the scooter's address followed by "_nickname".
        assertEquals("Zippy", PrefUtil.getString(app, ScooterStandIn.ADDRESS + "_nickname", ""));
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        // The label shows the new name after the next frame.
        assertEquals("Zippy", text(view, R.id.nicknameTv));
    }

    /**
     * Start riding with every permission granted: the protocols sync from the server, the scan
     * lists the stand-in, a tap connects to it and the dashboard comes up.
     */
    private HomeQKscooterFragment rideToDashboard() throws InterruptedException {
        Linked linked = Linked.startHome(app);
        controller = linked.home;
        // Both fields are set here so tearDown and the tests that change the scooter can reach
        // them.
        scooter = linked.scooter;
        ListView devices = linked.startRiding();

        // Exactly one device is listed: the scooter Linked brought up.
        assertEquals(1, devices.getCount());
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals(ScooterStandIn.NAME, text(row, R.id.deviceNameTv));
        // connect taps row 0 and idles for one frame period plus 500 ms before reading the
        // container's fragment.
        HomeQKscooterFragment dashboard = linked.connect(0);

        // The scooter side must also report the link.
        assertTrue(scooter.isLinked());
        return dashboard;
    }
}
