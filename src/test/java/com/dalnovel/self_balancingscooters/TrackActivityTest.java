/*
 * Writes a ride and its points through RecordsActivityTest's helpers, opens TrackActivity with the
 * ride's start time, mileage and run time as extras, and then reads the texts, the map overlays
 * and the map centre. Sharing runs on the main looper's clock. The picture shows at once and the
 * outcome comes a second later, so the tests move that clock by hand. The last test closes the
 * screen before that second has passed.
 */
package com.dalnovel.self_balancingscooters;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import static com.dalnovel.self_balancingscooters.WayIn.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The track screen: the ride's figures, its start and end markers and its path on the map
 * (stored GCJ-02 points shown in Baidu's BD-09), and sharing a picture of it.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackActivityTest {

    @Test
    public void showsTheRideWithMarkersAndPathAndSharesAPicture() {
        String start = "2024-05-01 09:00:00";
        RecordsActivityTest.ride(start, 2500, 900, "CHIC-PI");
        RecordsActivityTest.point(start, 39.915, 116.404);
        RecordsActivityTest.point(start, 39.916, 116.404);
        RecordsActivityTest.point(start, 39.917, 116.405);
        // A point written under another start time; the path below holding only 3 points shows
        // that it is kept out of this ride.
        RecordsActivityTest.point("2024-05-02 18:30:00", 30.0, 120.0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("startTime", start).putExtra("mileage", 2500d).putExtra("runTime", 900);
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();

        // 2500 reads as 2.50 km and 900 s as 00:15:00, so the average is 2.5 km / 0.25 h =
        // 10.00km/h; the start time is shown without its seconds.
        assertEquals("2024-05-01 09:00", text(activity, R.id.startTimeTv));
        assertEquals("2.50", text(activity, R.id.mileageTv));
        assertEquals("10.00km/h", text(activity, R.id.averageSpeedTv));
        assertEquals("00:15:00", text(activity, R.id.runTimeTv));

        BaiduMap map = ((TextureMapView) activity.findViewById(R.id.bmapView)).getMap();
        List<Overlay> overlays = map.getOverlays();
        // Start marker, end marker and path, in that order, which is why each one is taken by its
        // index below.
        assertEquals(3, overlays.size());
        Marker startMarker = (Marker) overlays.get(0);
        // GCJ-02 (39.915, 116.404) is BD-09 (39.92134, 116.41037)
        assertEquals(39.92134, startMarker.getPosition().latitude, 1e-5);
        assertEquals(116.41037, startMarker.getPosition().longitude, 1e-5);
        assertNotNull(startMarker.getIcon().getBitmap());
        Marker endMarker = (Marker) overlays.get(1);
        // BD-09 puts a point about 0.006 north of its GCJ-02 spot (39.92134 - 39.915 = 0.00634 for
        // the start), so the end point is checked against that rough offset with a looser
        // tolerance.
        assertEquals(39.917 + 0.006, endMarker.getPosition().latitude, 5e-4);
        Polyline path = (Polyline) overlays.get(2);
        assertEquals(3, path.getPoints().size());
        assertEquals(3, path.getZIndex());
        assertEquals(0xFF00A8FF, path.getColor());
        // 39.916 is both the middle point and halfway between 39.915 and 39.917, so the centre
        // lands there by either reckoning, shifted by the same offset.
        assertEquals(39.916 + 0.006, map.getMapStatus().target.latitude, 5e-4);

        // The map picture must be visible at once; the share result is posted for one second
        // later, which idleFor then reaches.
        RecordsActivityTest.click(activity.findViewById(R.id.shareTv));
        ImageView mapImg = activity.findViewById(R.id.mapImg);
        assertEquals(View.VISIBLE, mapImg.getVisibility());
        assertNotNull(mapImg.getDrawable());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, mapImg.getVisibility());
        assertEquals(activity.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRideWithoutPointsAndAScreenWithoutExtrasOpenWithAnEmptyMap() {
        RecordsActivityTest.ride("2024-05-01 09:00:00", 2500, 900, "CHIC-PI");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("startTime", "2024-05-01 09:00:00").putExtra("mileage", 2500d).putExtra("runTime", 900);
        TrackActivity activity = Robolectric.buildActivity(TrackActivity.class, intent).setup().get();

        assertEquals("2.50", text(activity, R.id.mileageTv));
        assertEquals(0, ((TextureMapView) activity.findViewById(R.id.bmapView)).getMap().getOverlays().size());
        // Built with no intent at all; the only check here is that setup finishes without
        // throwing.
        Robolectric.buildActivity(TrackActivity.class).setup();
    }

    @Test
    public void leavingWithinASecondOfShareDropsTheShare() {
        RecordsActivityTest.point("2024-05-01 09:00:00", 39.915, 116.404);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TrackActivity.class)
                .putExtra("startTime", "2024-05-01 09:00:00").putExtra("mileage", 2500d).putExtra("runTime", 900);
        ActivityController<TrackActivity> controller = Robolectric.buildActivity(TrackActivity.class, intent).setup();

        RecordsActivityTest.click(controller.get().findViewById(R.id.shareTv));
        // The screen is destroyed before the looper clock passes one second, and the test expects
        // that no toast follows afterwards.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
