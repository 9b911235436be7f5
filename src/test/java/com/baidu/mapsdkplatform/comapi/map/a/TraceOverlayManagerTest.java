/*
 * A Robolectric test that builds c on a MapTextureView and attaches a TraceAnimationListener
 * recording into events and positions. It submits a two-point trace and then injects engine
 * messages through MessageProxy.dispatchMessage. The test waits on a task submitted to j.b()
 * before reading manager.a. Listener calls are checked only after idling the main looper. The last
 * block expects c() to stop any further listener calls.
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.ag;
import com.baidu.platform.comapi.util.j;
import com.baidu.platform.comjni.engine.MessageProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The trace overlay manager c: a trace is drawn on the engine's executor, the engine's 65302 and
 * 65303 messages reach the TraceAnimationListener on the main thread, and c() detaches it.
 */
@RunWith(RobolectricTestRunner.class)
public class TraceOverlayManagerTest {
    /**
     * Listener callbacks in arrival order, compared as a whole list below.
     */
    private final List<String> events = new ArrayList<>();
    private final List<LatLng> positions = new ArrayList<>();

    @Test
    public void traceIsDrawnReportsProgressAndFinishAndDetaches() throws Exception {
        c manager = new c(new MapTextureView(RuntimeEnvironment.getApplication()));
        manager.a();
        manager.a(new TraceAnimationListener() {
            @Override
            public void onTraceAnimationUpdate(int percent) {
                events.add("update " + percent);
            }

            @Override
            public void onTraceAnimationFinish() {
                events.add("finish");
            }

            @Override
            public void onTraceUpdatePosition(LatLng position) {
                positions.add(position);
            }
        });
        LatLng start = new LatLng(31.2304, 121.4737);
        LatLng end = new LatLng(31.2310, 121.4790);
        manager.a(new TraceOptions().points(Arrays.asList(start, end)).color(0xFFFF0000).width(10));
        // Blocks on the Future of an empty task on j.b(), so the tasks queued before it have run
        // before manager.a is read.
        j.b().submit(() -> { }).get();

        assertTrue(manager.a.show);
        assertEquals(1, manager.a.items.size());
        ag drawn = manager.a.items.get(0);
        assertEquals(2, drawn.b.size());
        // The second stored point equals the end LatLng passed through ll2mc, so points are held
        // in map coordinates, not degrees.
        assertEquals(CoordUtil.ll2mc(end).getLongitudeE6(), drawn.b.get(1).getLongitudeE6(), 1e-6);
        // d.a and d.b are expected to hold the colour and width given to TraceOptions.
        assertEquals(0xFFFF0000, drawn.d.a);
        assertEquals(10, drawn.d.b);

        GeoPoint mc = CoordUtil.ll2mc(end);
        // 555 is expected as "update 55", a tenth with the fraction dropped. The three 65302
        // messages together must yield exactly the three events asserted below.
        MessageProxy.dispatchMessage(65302, 555, 0, 0);
        MessageProxy.dispatchMessage(65302, 1001, 0, 0);
        MessageProxy.dispatchMessage(65302, 1000, 1, 0);
        // The end point's map coordinates times 100, cast to int, are expected back as the end
        // LatLng within 1e-5 degrees.
        MessageProxy.dispatchMessage(65303, (int) (mc.getLongitudeE6() * 100), (int) (mc.getLatitudeE6() * 100), 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("update 55", "update 100", "finish"), events);
        assertEquals(1, positions.size());
        assertEquals(end.latitude, positions.get(0).latitude, 1e-5);
        assertEquals(end.longitude, positions.get(0).longitude, 1e-5);

        manager.c();
        // The same kind of message as before must add nothing now, so events stays at 3.
        MessageProxy.dispatchMessage(65302, 500, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.d());
        assertEquals(3, events.size());
    }
}
