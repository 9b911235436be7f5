/*
 * Builds Universal Image Loader display options; the constructor ignores its context.
 */
package com.dalnovel.self_balancingscooters.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片加载选项 for Universal Image Loader
 */
public class EImageLoader {
    public EImageLoader(Context context) {
    }

    /**
     * @param defaultImage 加载中、空地址与加载失败时显示的图片
     */
    public DisplayImageOptions getDisplayImageOptions(int defaultImage) {
        // Caches each image in memory and on disk, and decodes it as RGB_565 at two bytes per
        // pixel with no alpha, half of ARGB_8888.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImage)
                .showImageForEmptyUri(defaultImage)
                .showImageOnFail(defaultImage)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
}
