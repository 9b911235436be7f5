/*
 * Plain stand-in for the Umeng share SDK (not served). It signs nobody in for real: no platform
 * app or server is reached. getPlatformInfo answers on the main thread with a fixed stand-in
 * profile of the platform (uid "standin-<platform>", name, empty iconurl) and marks the
 * platform authorised; deleteOauth forgets it. The app still logs in through its own server.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UMShareAPI {
    private static UMShareAPI instance;
    private final Set<SHARE_MEDIA> authorized = EnumSet.noneOf(SHARE_MEDIA.class);

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", "standin-" + platform.name().toLowerCase());
        data.put("name", platform.name().charAt(0) + platform.name().substring(1).toLowerCase() + " user");
        data.put("iconurl", "");
        authorized.add(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data));
    }

    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return authorized.contains(platform);
    }

    public void deleteOauth(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        listener.onStart(platform);
        authorized.remove(platform);
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, UMAuthListener.ACTION_DELETE, null));
    }

    /** Nothing to finish: the stand-in opens no platform screen. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
