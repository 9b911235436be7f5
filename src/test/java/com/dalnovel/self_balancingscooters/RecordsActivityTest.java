/*
 * Drives RecordsActivity under Robolectric against rows saved straight into the LitePal tables,
 * then reads the RecyclerView rows and the intents the activity started. Rides and their points
 * are tied only by the same start-time string, and the deletion tests check that link. Every read
 * goes through list or row, which idle the main looper first so the activity's posted loading and
 * binding have run. Each test seeds its data before building the activity, except the pull test,
 * which saves a ride afterwards.
 */
package com.dalnovel.self_balancingscooters;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.dalnovel.self_balancingscooters.entity.LocationPoint;
import com.dalnovel.self_balancingscooters.entity.Records;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ride records list: finished rides newest first in the chosen unit, pull to refresh, and
 * selecting and deleting rides with their points.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordsActivityTest {

    /**
     * Saves one Records row and returns it. A zero run time leaves the stop time empty, which
     * gives a ride the list leaves out; any other run time reuses the start string as the stop
     * time.
     */
    static Records ride(String start, double metres, int seconds, String model) {
        Records records = new Records();
        records.setStart_time(start);
        records.setScootermodelName(model);
        records.setTotalMileage(metres);
        records.setRun_time(seconds);
        records.setStop_time(seconds == 0 ? "" : start);
        records.save();
        return records;
    }

    /**
     * Saves one LocationPoint whose start_time equals its ride's. That string is the only link to
     * the ride that deletion is checked against.
     */
    static void point(String start, double latitude, double longitude) {
        LocationPoint point = new LocationPoint();
        point.setStart_time(start);
        point.setLatitude(latitude);
        point.setLongitude(longitude);
        point.save();
    }

    private static RecyclerView list(RecordsActivity activity) {
        // Idling first lets the activity's queued load and adapter updates run, so the
        // RecyclerView holds the current rows when the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.swipe_target);
    }

    private static View row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so a position
        // past the laid-out rows ends in a NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** A tap, then what it posts (ButterKnife's debounce lets the next tap through only then). */
    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void finishedRidesShowNewestFirstAndOpenTheirTrack() {
        ride("2024-05-01 09:00:00", 2500, 900, "CHIC-PI");
        // Zero metres, zero seconds and an empty stop time: of the three rides saved, this is the
        // one left out, so the adapter count below is 2.
        ride("2024-05-01 10:00:00", 0, 0, "CHIC-PI");
        ride("2024-05-02 18:30:00", 1200, 360, "SMART-S");
        RecordsActivity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView list = list(activity);

        assertEquals(2, list.getAdapter().getItemCount());
        // Position 0 is the ride that started last, so the list is newest first; its start is
        // shown without the seconds.
        assertEquals("2024-05-02 18:30", text(list, 0, R.id.startTimeTv));
        assertEquals("Model: SMART-S", text(list, 0, R.id.scooterModeTv));
        // Position 1 is the earliest ride. 2500 m shows as 2.50 km; 2500 m over 900 s is 2.78 m/s,
        // which is 10.00 km/h; and 900 s formats as 00:15:00.
        assertEquals("2.50", text(list, 1, R.id.mileageTv));
        assertEquals("km", text(list, 1, R.id.mileageUnitTv));
        assertEquals("10.00km/h", text(list, 1, R.id.averageSpeedTv));
        assertEquals("00:15:00", text(list, 1, R.id.runTimeTv));

        // The row tap starts TrackActivity with the raw start string, metres and seconds as
        // extras, not the formatted texts.
        click(row(list, 1));
        Intent track = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("2024-05-01 09:00:00", track.getStringExtra("startTime"));
        assertEquals(2500, track.getDoubleExtra("mileage", 0), 0);
        assertEquals(900, track.getIntExtra("runTime", 0));
    }

    @Test
    public void milesAreShownWhenTheUnitIsNotKm() {
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "unit", "mile");
        ride("2024-05-01 09:00:00", 2500, 900, "CHIC-PI");
        RecyclerView list = list(Robolectric.buildActivity(RecordsActivity.class).setup().get());

        // 2.5 km × 0.6214 ≈ 1.553, shown as 1.55 miles; the same factor turns 10 km/h into 6.21
        // miles/h.
        assertEquals("1.55", text(list, 0, R.id.mileageTv));
        assertEquals("miles", text(list, 0, R.id.mileageUnitTv));
        assertEquals("6.21miles/h", text(list, 0, R.id.averageSpeedTv));
    }

    @Test
    public void pullingTheListDownShowsARideSavedMeanwhile() {
        RecordsActivity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView list = list(activity);
        // Two seconds of looper time settle whatever the activity posted at setup, so the count of
        // 0 is taken on the empty table.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, list.getAdapter().getItemCount());

        ride("2024-05-01 09:00:00", 2500, 900, "CHIC-PI");
        SwipeToLoadLayout layout = activity.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // A down, two moves 100 and 150 px further down, and an up make the drag that the layout
        // must take as a pull to refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 150, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 300, 0));

        // list() idles again, so the reload has run before the count is read; isRefreshing then
        // shows that the layout left the refreshing state.
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertFalse(layout.isRefreshing());
    }

    @Test
    public void selectedRidesAndTheirPointsAreDeletedAfterConfirmation() {
        ride("2024-05-01 09:00:00", 2500, 900, "CHIC-PI");
        point("2024-05-01 09:00:00", 30.0, 120.0);
        ride("2024-05-02 18:30:00", 1200, 360, "SMART-S");
        point("2024-05-02 18:30:00", 30.1, 120.1);
        RecordsActivity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView list = list(activity);

        click(activity.findViewById(R.id.editTv));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomLy).getVisibility());
        // In selection mode the tap on row 1, the earlier ride, selects it and does not open its
        // track.
        click(row(list, 1));
        click(activity.findViewById(R.id.deleteBtn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.confirm_to_delete),
                WayIn.text(dialog, R.id.contentTv));
        // Confirming deletes the selected ride and the points that share its start string. The
        // other ride and its point stay, so one of each is left.
        click(dialog.findViewById(R.id.confirmTv));

        assertFalse(dialog.isShowing());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(1, DataSupport.count(Records.class));
        assertEquals(0, DataSupport.where("start_time = ?", "2024-05-01 09:00:00").find(LocationPoint.class).size());
        assertEquals(1, DataSupport.count(LocationPoint.class));
    }

    @Test
    public void selectAllThenUntickingOneRowKeepsTheOthersSelected() {
        ride("2024-05-01 09:00:00", 2500, 900, "CHIC-PI");
        ride("2024-05-02 18:30:00", 1200, 360, "SMART-S");
        ride("2024-05-03 07:15:00", 800, 240, "CHIC-PI");
        RecordsActivity activity = Robolectric.buildActivity(RecordsActivity.class).setup().get();
        RecyclerView list = list(activity);
        click(activity.findViewById(R.id.editTv));
        CheckBox allSelectCb = activity.findViewById(R.id.allSelectCb);

        // setChecked rather than a tap, so selecting every row rests on the check box's change
        // listener.
        allSelectCb.setChecked(true);
        // Unticking the newest ride must clear the select-all box while the other two stay
        // selected. Deleting then leaves only that newest ride.
        click(row(list, 0));
        assertFalse(allSelectCb.isChecked());
        click(activity.findViewById(R.id.deleteBtn));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.confirmTv));

        assertEquals(1, DataSupport.count(Records.class));
        assertEquals("2024-05-03 07:15:00", DataSupport.findFirst(Records.class).getStart_time());
        assertEquals(1, list(activity).getAdapter().getItemCount());
    }
}
