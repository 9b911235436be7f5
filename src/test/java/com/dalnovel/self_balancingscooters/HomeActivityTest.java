package com.dalnovel.self_balancingscooters;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalnovel.self_balancingscooters.fragment.HomeQKscooterFragment;
import com.dalnovel.self_balancingscooters.protocol.ProtocolFactory;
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

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.scooter.ScooterStandIn;
import stub.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen against the stand-in server and the stand-in scooter: update check, side menu,
 * start riding through scan and connect to the dashboard, a control, an alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Application app;
    private ScooterStandIn scooter;
    private ActivityController<HomeActivity> controller;

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // the factory and the bound service outlive one test's application otherwise
        ProtocolFactory.getFactory(app).setContext(app);
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BluetoothLeService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // ButterKnife's click debouncing is re-enabled by a posted task, and the activity leaves
        // EventBus: both outlive the test
        shadowOf(Looper.getMainLooper()).idle();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private HomeActivity startHome() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        return controller.get();
    }

    @Test
    public void updateCheckShowsTheNewerVersionAndDontRemindIsKept() {
        HomeActivity home = startHome();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("- Faster connection to the scooter\n- Fixes in the ride records\n",
                ((TextView) dialog.findViewById(R.id.contentTv)).getText().toString());

        ((CheckBox) dialog.findViewById(R.id.selectCb)).setChecked(true);
        dialog.findViewById(R.id.cancelTv).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(PrefUtil.getBoolean(home, "notice", true));
    }

    @Test
    public void sideMenuShowsTheUserAndOpensRecords() {
        PrefUtil.putBoolean(app, "notice", false);
        PrefUtil.putString(app, "userName", "rider");
        HomeActivity home = startHome();
        home.findViewById(R.id.menuImg).performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals("rider", ((TextView) menu.getContentView().findViewById(R.id.accountTv)).getText().toString());

        menu.getContentView().findViewById(R.id.trackLy).performClick();
        assertEquals(RecordsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isShowing());
    }

    @Test
    public void startRidingFindsConnectsAndShowsTheScooter() {
        HomeQKscooterFragment dashboard = rideToDashboard();
        View view = dashboard.getView();
        assertEquals("80", text(view, R.id.remainingPowerTv));
        assertEquals("128", text(view, R.id.totalMileageTv));
        assertEquals("4.5", text(view, R.id.currentMileageTv));
        assertEquals("00:12:34", text(view, R.id.remainingMileageTv));
        assertEquals("12km/h", text(view, R.id.rateLimitedTv));
        assertEquals("CHIC-PI", text(view, R.id.nicknameTv));
        assertEquals(ScooterStandIn.ADDRESS, PrefUtil.getString(app, "chicAddress", ""));
        // the protocol the scan matched is the one the dashboard's commands and frames go through
        assertSame(ProtocolFactory.getFactory(app).list().get(0), Qkprotocol.getInstance().getProtocol());
    }

    @Test
    public void lockingChangesTheScooterAndTheNextFrameShowsIt() {
        View view = rideToDashboard().getView();
        assertEquals(View.GONE, view.findViewById(R.id.statusLy).getVisibility());

        view.findViewById(R.id.lockImg).performClick();
        idle(100);
        assertEquals(3, scooter.workMode);
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        assertEquals(View.VISIBLE, view.findViewById(R.id.statusLy).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.lockImg).getVisibility());
    }

    @Test
    public void anAlarmBitShowsItsDialogUntilItClears() {
        rideToDashboard();
        scooter.errorLow = 0x10;
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        assertEquals(app.getString(R.string.alarm_battery_exception) + "\n",
                ((TextView) alarm.findViewById(R.id.alarmTv)).getText().toString());

        scooter.errorLow = 0;
        idle(ScooterStandIn.FRAME_PERIOD_MS);
        assertFalse(alarm.isShowing());
    }

    /**
     * Start riding with every permission granted: the protocols sync from the server, the scan
     * lists the stand-in, a tap connects to it and the dashboard comes up.
     */
    private HomeQKscooterFragment rideToDashboard() {
        PrefUtil.putBoolean(app, "notice", false);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        scooter = ScooterStandIn.bringUp();
        HomeActivity home = startHome();
        home.findViewById(R.id.startRidingBtn).performClick();
        waitFor(() -> ProtocolFactory.getFactory(app).list().size() > 0);
        idle(500);

        ListView devices = home.findViewById(R.id.deviceLv);
        assertEquals(1, devices.getCount());
        View row = devices.getAdapter().getView(0, null, devices);
        assertEquals(ScooterStandIn.NAME, ((TextView) row.findViewById(R.id.deviceNameTv)).getText().toString());
        devices.performItemClick(row, 0, 0);
        idle(ScooterStandIn.FRAME_PERIOD_MS + 500);

        assertTrue(scooter.isLinked());
        return (HomeQKscooterFragment) home.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits in real time for the stand-in server's answers, running what they post. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(20);
        while (!condition.getAsBoolean() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
