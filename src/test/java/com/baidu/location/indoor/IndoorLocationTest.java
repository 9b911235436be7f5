/*
 * Robolectric tests that build n around a Handler on the main looper, which copies every message
 * it receives into handedOn. Each test feeds input through p or o and then checks the messages and
 * fields of n. Messages are delivered only when a test idles the main looper, so each check on
 * handedOn follows an idle call. setUp gives both tests the same starting fields.
 */
package com.baidu.location.indoor;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.location.BDLocation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Indoor updates through p (PDR) and o (indoor positioning) become the BDLocations they build,
 * handed on through n.
 */
@RunWith(RobolectricTestRunner.class)
public class IndoorLocationTest {
    /**
     * Copies of the messages the Handler received, in the order they arrived.
     */
    private final List<Message> handedOn = new ArrayList<>();
    private n engine;

    @Before
    public void setUp() {
        engine = new n(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) takes a copy because the Looper recycles the original once
                // handleMessage returns.
                handedOn.add(Message.obtain(msg));
            }
        });
        // l starts true so each test can show where it turns false. The first test expects u and v
        // back as the location's floor and building ID.
        engine.l = true;
        engine.u = "F2";
        engine.v = "B100";
        engine.x = "Mall";
    }

    @Test
    public void pdrUpdateBecomesADrLocationAndTooMuchDriftStopsIndoor() {
        // The 31.2 given here with F2 is the base that the latitude assertion adds to.
        com.baidu.location.indoor.mapversion.a.a.a("F2", 31.2, 121.5);
        p pdr = new p(engine);
        long now = System.currentTimeMillis();

        pdr.a(30, 40, 370, now, "F2");
        // Until this idle, nothing posted to the Handler has been delivered.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handedOn.size());
        assertEquals(21, handedOn.get(0).what);
        BDLocation loc = (BDLocation) handedOn.get(0).obj;
        assertEquals(161, loc.getLocType());
        // 40 / 111320.0 is about 0.000359, so the expected latitude is roughly 31.200359.
        assertEquals(31.2 + 40 / 111320.0, loc.getLatitude(), 1e-9);
        assertEquals(8.0f, loc.getRadius(), 1e-6);
        // The 370 passed in is expected back as 10, one full turn less.
        assertEquals(10.0f, loc.getDirection(), 1e-6);
        assertEquals("F2", loc.getFloor());
        assertEquals("B100", loc.getBuildingID());
        assertEquals("dr2", loc.getNetworkLocationType());
        assertEquals(now, engine.ad.e);
        assertEquals(1, engine.K.size());
        assertTrue(engine.l);

        // 600 m from the anchor the radius is 63 m: handed on, then indoor stops
        pdr.a(600, 0, 90, now + 1000, "F2");
        pdr.a(601, 0, 90, now + 2000, "F2");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, handedOn.size());
        assertFalse(engine.l);
        assertEquals(2, engine.s);
    }

    @Test
    public void indoorFixWithoutRecentIndoorDataTakesTheGpsMotion() {
        Location gps = new Location("gps");
        gps.setSpeed(2.0f);
        gps.setBearing(90.0f);
        gps.setAltitude(12.0);
        Bundle extras = new Bundle();
        extras.putInt("satellites", 7);
        gps.setExtras(extras);
        com.baidu.location.f.e.a().a(gps);
        long now = System.currentTimeMillis();
        // c is 25 s old and e 5 s old here, and the last block moves both past 31 s.
        engine.ad.c = now - 25000;
        engine.ad.e = now - 5000;
        BDLocation fix = new BDLocation();
        fix.setLocType(161);
        fix.setFloor("F2");

        new o(engine).a(fix);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, handedOn.size());
        assertEquals(29, handedOn.get(0).what);
        BDLocation out = (BDLocation) handedOn.get(0).obj;
        assertEquals(61, out.getLocType());
        assertNull(out.getFloor());
        assertEquals(7, out.getSatelliteNumber());
        // 7.2 is the Location's 2.0 m/s times 3.6, so the speed is expected in km/h.
        assertEquals(7.2f, out.getSpeed(), 1e-4);
        assertEquals(90.0f, out.getDirection(), 1e-6);
        // The passed fix is kept in ae.a with -1 satellites, so the message carries a separate
        // BDLocation holding the GPS's 7.
        assertSame(fix, engine.ae.a);
        assertEquals(-1, fix.getSatelliteNumber());
        assertTrue(engine.l);

        // neither source heard from for over 30 s: indoor stops
        engine.ad.c = now - 31000;
        engine.ad.e = now - 31000;
        // A blank BDLocation is enough because only l is checked afterwards.
        new o(engine).a(new BDLocation());
        assertFalse(engine.l);
    }
}
