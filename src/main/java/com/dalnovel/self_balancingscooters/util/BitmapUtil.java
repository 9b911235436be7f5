package com.dalnovel.self_balancingscooters.util;

import android.graphics.Bitmap;

/**
 * 图片压缩
 */
public class BitmapUtil {
    private static final int THUMB_SIZE = 150;

    /**
     * 压缩为缩略图: scaled so its longer side is at most 150 px. needRecycle recycles the source
     * when it was scaled.
     */
    public static Bitmap compressBitmap(Bitmap bitmap, boolean needRecycle) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= THUMB_SIZE) {
            return bitmap;
        }
        float scale = (float) THUMB_SIZE / longer;
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        if (needRecycle) {
            bitmap.recycle();
        }
        return thumb;
    }
}
