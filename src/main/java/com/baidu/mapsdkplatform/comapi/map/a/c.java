/*
 * Manages one trace overlay on a map view. A constructor attaches the overlay, a() registers
 * handler e for engine messages 65302 and 65303, and c() undoes both and sets the flag that d()
 * reports. a(TraceOptions) gives each overlay the listener made in a() and hands task e to
 * j.b().execute, as b(TraceOverlay) does with task f after clearing. c(TraceOverlay) turns a
 * trace's style and points into an ag line and adds it. Handler e turns both message kinds into
 * calls on the listener set by a(TraceAnimationListener).
 */
package com.baidu.mapsdkplatform.comapi.map.a;

import android.os.Looper;
import android.os.Message;

import com.baidu.mapapi.map.track.TraceAnimationListener;
import com.baidu.mapapi.map.track.TraceOptions;
import com.baidu.mapapi.map.track.TraceOverlay;
import com.baidu.mapapi.model.CoordUtil;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.MapSurfaceView;
import com.baidu.platform.comapi.map.MapTextureView;
import com.baidu.platform.comapi.map.ag;
import com.baidu.platform.comapi.map.ap;
import com.baidu.platform.comapi.map.ar;
import com.baidu.platform.comapi.util.i;
import com.baidu.platform.comapi.util.j;
import com.baidu.platform.comjni.engine.MessageProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Owns one overlay attached to a surface view (viewType = 1) or a texture view (viewType = 2).
 * c() uses viewType to detach it from the right view.
 */
public class c {
    com.baidu.mapsdkplatform.comapi.map.a.a a;
    private MapSurfaceView g;
    private MapTextureView h;
    com.baidu.mapsdkplatform.comapi.map.d b;
    private int viewType = 1;
    private b f;
    private a e = new a();
    private volatile boolean i = false;
    private TraceAnimationListener d;

    /**
     * Gives code outside this class access to the private a(TraceOverlay).
     */
    static boolean access$3900(c manager, TraceOverlay overlay) {
        return manager.a(overlay);
    }

    public c(MapSurfaceView mapView) {
        // A null view leaves a and b null, so each method that tests a does nothing.
        if (mapView != null) {
            this.a = new com.baidu.mapsdkplatform.comapi.map.a.a();
            this.g = mapView;
            this.b = mapView.getBaseMap();
            mapView.addOverlay(this.a);
            this.a.SetOverlayShow(true);
            this.viewType = 1;
        }
    }

    public c(MapTextureView textureMapView) {
        if (textureMapView != null) {
            this.a = new com.baidu.mapsdkplatform.comapi.map.a.a();
            this.h = textureMapView;
            this.b = textureMapView.getBaseMap();
            textureMapView.addOverlay(this.a);
            this.a.SetOverlayShow(true);
            this.viewType = 2;
        }
    }

    public void a() {
        // Until this runs, f is null, so overlays returned by a(TraceOptions) get a null listener;
        // c() later unregisters the same handler e.
        this.f = new d(this);
        MessageProxy.registerMessageHandler(65302, this.e);
        MessageProxy.registerMessageHandler(65303, this.e);
    }

    public TraceOverlay a(TraceOptions options) {
        // Null options give null; otherwise the overlay is returned at once, after task e has been
        // handed to j.b().execute.
        if (options == null) {
            return null;
        }
        TraceOverlay overlay = options.getOverlay();
        overlay.mListener = this.f;
        j.b().execute(new e(this, overlay));
        return overlay;
    }

    /**
     * Returns false on every path; when both overlay and a are non-null, it also runs c(), which
     * detaches everything.
     */
    private boolean a(TraceOverlay overlay) {
        if (overlay == null || this.a == null) {
            return false;
        }
        c();
        return false;
    }

    public void b() {
        if (this.a != null) {
            this.a.clear();
            this.a.a();
        }
    }

    final void b(TraceOverlay overlay) {
        if (overlay != null && this.a != null) {
            // The old drawing is cleared right away, before task f is queued.
            this.a.clear();
            j.b().execute(new f(this, overlay));
        }
    }

    final void c(TraceOverlay overlay) {
        if (this.a != null && overlay != null) {
            boolean isAnimate = overlay.isAnimate();
            this.a.a(isAnimate, overlay.getAnimationTime(), overlay.getAnimationDuration(), overlay.getAnimationType());
            ag ol = new ag(new ap().a(-15794282).b(14));
            ol.a(d(overlay));
            ol.a(new ar().d(1032).a(overlay.getColor()).b(overlay.getWidth()));
            ol.c = overlay.isTrackMove();
            this.a.a(ol);
        }
    }

    // Converts the trace points to Mercator coordinates
    private List<GeoPoint> d(TraceOverlay overlay) {
        // A missing overlay or point list yields null, not an empty list.
        if (overlay == null || overlay.getPoints() == null) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<GeoPoint> mcList = new ArrayList<>();
        for (LatLng latLng : overlay.getPoints()) {
            mcList.add(CoordUtil.ll2mc(latLng));
            builder.include(latLng);
        }
        return mcList;
    }

    /**
     * Handlers are unregistered before the overlay is removed; with a null view, neither branch
     * below detaches anything.
     */
    public void c() {
        MessageProxy.unRegisterMessageHandler(65302, this.e);
        MessageProxy.unRegisterMessageHandler(65303, this.e);
        if (this.viewType == 1 && this.g != null) {
            this.g.removeOverlay(this.a);
        } else if (this.viewType == 2 && this.h != null) {
            this.h.removeOverlay(this.a);
        }
        if (this.d != null) {
            this.d = null;
        }
        // i is volatile, so d() called from another thread sees the closed state once this write
        // happens.
        this.i = true;
    }

    public boolean d() {
        return this.i;
    }

    public void a(TraceAnimationListener listener) {
        this.d = listener;
    }

    private class a extends i {
        a() {
            super(Looper.getMainLooper());
        }

        @Override
        public void a(Message message) {
            if (message.what == 65302) {
                // Progress is arg1 / 10 in integer math, so arg1 = 555 reports 55 and 1000 reports
                // 100. Values 1..9 report 0, and values outside 1..1000 are dropped.
                if (message.arg1 > 0 && message.arg1 <= 1000 && c.this.d != null) {
                    c.this.d.onTraceAnimationUpdate(message.arg1 / 10);
                }
                // Checked separately, so one message can deliver both the last progress and the
                // finish.
                if (message.arg2 == 1 && c.this.d != null) {
                    c.this.d.onTraceAnimationFinish();
                }
            } else if (message.what == 65303 && c.this.d != null) {
                // Both args carry hundredths: arg2 = 1234567 becomes 12345.67 and is passed first
                // to GeoPoint, with arg1 second, before conversion to a LatLng.
                c.this.d.onTraceUpdatePosition(CoordUtil.mc2ll(new GeoPoint(message.arg2 / 100.0f, message.arg1 / 100.0f)));
            }
        }
    }
}
