/*
 * Plain stand-in for the Umeng share SDK (not served). Nothing leaves the machine: share() and
 * open() report start and result to the callback on the main thread, open() for the first
 * platform of the display list, as if the user had picked it on the board. With nothing sent,
 * the media is not kept.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private SHARE_MEDIA platform;
    private UMShareListener callback;

    public ShareAction(Activity activity) {
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage media) {
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        this.callback = callback;
        return this;
    }

    public void open(ShareBoardConfig config) {
        if (displayList.length > 0) {
            report(displayList[0]);
        }
    }

    public void share() {
        report(platform);
    }

    private void report(final SHARE_MEDIA to) {
        if (callback == null) {
            return;
        }
        final UMShareListener listener = callback;
        handler.post(() -> {
            listener.onStart(to);
            listener.onResult(to);
        });
    }
}
