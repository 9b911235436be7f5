/*
 * Draws the activity's whole decor view into a new bitmap. It then copies out the rows below the
 * top of the visible display frame and recycles the full bitmap.
 */
package com.dalnovel.self_balancingscooters.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

/**
 * 截屏: a picture of the activity's window below the status bar.
 */
public class ScreenShot {

    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Math.max(1, …) keeps createBitmap from throwing on a view that has not been laid out yet
        // and has zero size.
        Bitmap full = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(full));
        // 去掉状态栏
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The clamp leaves at least one row: with a 100‑px bitmap and frame.top 120, the crop
        // starts at row 99.
        int statusBarHeight = Math.max(0, Math.min(frame.top, full.getHeight() - 1));
        if (statusBarHeight == 0) {
            return full;
        }
        Bitmap bitmap = Bitmap.createBitmap(full, 0, statusBarHeight, full.getWidth(), full.getHeight() - statusBarHeight);
        full.recycle();
        return bitmap;
    }
}
