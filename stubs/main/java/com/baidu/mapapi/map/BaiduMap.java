/*
 * Plain stand-in of the Baidu map SDK's BaiduMap (stubs/, not part of the app): keeps the map
 * status and the overlays it is given, in order (getOverlays, getMapStatus let a run read them);
 * snapshotScope hands back, on the main thread, a picture of the map view as it draws.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap bitmap);
    }

    private final TextureMapView view;
    private final List<Overlay> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus.Builder().build();

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    // 定位图层：没有定位点可画
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.getOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /** What addOverlay was given since the last clear, in order. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    public void clear() {
        overlays.clear();
    }

    public void snapshotScope(Rect rect, final SnapshotReadyCallback callback) {
        final Rect scope = rect != null ? rect : new Rect(0, 0, view.getWidth(), view.getHeight());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = Bitmap.createBitmap(Math.max(1, scope.width()), Math.max(1, scope.height()),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                canvas.translate(-scope.left, -scope.top);
                view.draw(canvas);
                callback.onSnapshotReady(bitmap);
            }
        });
    }
}
