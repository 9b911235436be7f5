/*
 * Records a ride on the home dashboard reached through Linked. GPS fixes go to the shadow
 * LocationManager one looper second apart. The tests then check what lands in the Records and
 * LocationPoint tables and in the preferences. dashboard() keeps the home controller in a field so
 * tearDown can pause, stop and destroy it; tearDown also puts back the default time zone that
 * clockForward moves. The preferences record, start_time and mileage describe an unfinished ride,
 * and the resume test sets them before the dashboard is built.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.dalnovel.self_balancingscooters.entity.LocationPoint;
import com.dalnovel.self_balancingscooters.entity.Records;
import com.dalnovel.self_balancingscooters.fragment.HomeQKscooterFragment;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import static com.dalnovel.self_balancingscooters.WayIn.await;
import static com.dalnovel.self_balancingscooters.WayIn.idle;
import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recording a ride from the dashboard: GPS fixes fed through Android's LocationManager, points at
 * least 5 m apart, the distance between them, the ride kept when long enough and listed, a short
 * one refused, and the resume dialog. DateUtil reads the wall clock, so a ride's minutes are
 * made by moving the clock's zone on (clockForward).
 */
@RunWith(RobolectricTestRunner.class)
public class RideRecordingTest {
    /** 0.0005° of latitude on the 6378137 m sphere. */
    private static final double STEP_METRES = 55.66;

    private Application app;
    private ActivityController<HomeActivity> controller;
    /**
     * Keeps the zone from construction time; clockForward changes the JVM-wide default, and
     * tearDown puts this back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        app = Linked.prepare();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // Null when a test failed before dashboard() ran.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void aRideFromFedFixesIsKeptAndListedWithItsDistance() throws Exception {
        SignedIn user = SignedIn.qqAccount();
        CheckBox startRecord = dashboard().getView().findViewById(R.id.startRecord);

        // The check box toggles recording; its label turning to stop_record shows that recording
        // began.
        startRecord.performClick();
        assertEquals(app.getString(R.string.stop_record), startRecord.getText().toString());
        settle(30.0, 120.0);
        // 0.00002° is about 2.2 m from the settled point, under the 5 m spacing, so no point is
        // added. Each of the three 0.0005° steps that follow adds one.
        fix(30.00002, 120.0);
        fix(30.0005, 120.0);
        fix(30.0010, 120.0);
        fix(30.0015, 120.0);
        clockForward(2);
        startRecord.performClick();

        assertEquals(app.getString(R.string.track_record_success_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DataSupport.count(Records.class));
        Records ride = DataSupport.findFirst(Records.class);
        // Three steps of 55.66 m give 166.98 m, within 0.1. The two-minute jump makes the run time
        // at least 120 s.
        assertEquals(3 * STEP_METRES, ride.getTotalMileage(), 0.1);
        assertTrue(ride.getRun_time() >= 120);
        assertEquals("CHIC-PI", ride.getScootermodelName());
        // Four points share the ride's start string: the settled first point and one for each
        // step.
        assertEquals(4, DataSupport.where("start_time = ?", ride.getStart_time()).find(LocationPoint.class).size());
        // The city carried in the fixes reaches the signed-in account on the server later, hence
        // await.
        await(() -> "Hangzhou".equals(user.server.user(user.account).get("city")));

        RecordsActivity records = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = records.findViewById(R.id.swipe_target);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // 166.98 m shown in km to two places is 0.17.
        assertEquals("0.17", text(row, R.id.mileageTv));
        assertEquals("Model: CHIC-PI", text(row, R.id.scooterModeTv));
    }

    @Test
    public void aRideUnderAMinuteOrUnder100mIsRefused() throws Exception {
        CheckBox startRecord = dashboard().getView().findViewById(R.id.startRecord);
        // Start and stop with no time in between is refused as too short in time, and nothing is
        // saved.
        startRecord.performClick();
        startRecord.performClick();
        assertEquals(app.getString(R.string.record_time_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.count(Records.class));

        startRecord.performClick();
        settle(30.0, 120.0);
        fix(30.0005, 120.0);
        clockForward(2);
        // Two minutes but a single 55.66 m step is refused for distance, under 100 m. The refused
        // ride's points go too, and the start_time preference is left empty.
        startRecord.performClick();
        assertEquals(app.getString(R.string.record_mileage_too_short), ShadowToast.getTextOfLatestToast());
        assertEquals(0, DataSupport.count(Records.class));
        assertEquals(0, DataSupport.count(LocationPoint.class));
        assertEquals("", PrefUtil.getString(app, "start_time", "x"));
    }

    @Test
    public void anUnfinishedRideIsResumedFromItsFirstNewFix() throws Exception {
        // These three preferences describe an unfinished ride, so building the dashboard asks
        // whether to resume it.
        PrefUtil.putBoolean(app, "record", true);
        PrefUtil.putString(app, "start_time", "2024-05-01 09:00:00");
        PrefUtil.putString(app, "mileage", "0");
        HomeQKscooterFragment dashboard = dashboard();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.is_restore_mileage),
                text(dialog, R.id.contentTv));
        dialog.findViewById(R.id.confirmTv).performClick();
        assertTrue(((CheckBox) dashboard.getView().findViewById(R.id.startRecord)).isChecked());

        settle(30.0, 120.0);
        fix(30.0005, 120.0);
        // The resumed mileage starts from the stored 0, so one step leaves 55.66 m in the
        // preference.
        assertEquals(STEP_METRES, Double.parseDouble(PrefUtil.getString(app, "mileage", "")), 0.1);
        // New points keep the stored start string: the first settled point after resuming, plus
        // the step's point.
        assertEquals(2, DataSupport.where("start_time = ?", "2024-05-01 09:00:00").find(LocationPoint.class).size());
    }

    /** The first point is taken once six fixes in a row lie within 10 m of each other. */
    private void settle(double latitude, double longitude) {
        for (int i = 0; i < 6; i++) {
            fix(latitude, longitude);
        }
    }

    /** One GPS fix a second, 8 m accurate, in Hangzhou. */
    private void fix(double latitude, double longitude) {
        // Moves the main looper on a second first, so consecutive fixes and their timestamps are a
        // second apart.
        idle(1000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(8);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Bundle address = new Bundle();
        address.putString("city", "Hangzhou");
        location.setExtras(address);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Runs what the location delivery posted before the caller's next step.
        idle(0);
    }

    private static void clockForward(int minutes) {
        TimeZone now = TimeZone.getDefault();
        // Each call adds to the current default's raw offset, so two calls of 2 minutes would put
        // the clock 4 minutes ahead.
        TimeZone.setDefault(new java.util.SimpleTimeZone(now.getRawOffset() + minutes * 60000, "ahead"));
    }

    /** The dashboard, reached as a rider does: start riding, pick the stand-in scooter. */
    private HomeQKscooterFragment dashboard() throws InterruptedException {
        Linked linked = Linked.startHome(app);
        controller = linked.home;
        return linked.rideToDashboard();
    }
}
