/*
 * Keeps the downloaded BLE protocol files current. syncProtocols fetches the list, stores it and
 * picks the enabled files to fetch, and downloadFiles fetches them one after another before asking
 * ProtocolFactory to reload. Callbacks run on the main thread, so each download starts from the
 * previous one's callback and loadAll runs there too.
 */
package com.dalnovel.self_balancingscooters.protocol;

import android.content.Context;
import android.util.Log;

import com.dalnovel.self_balancingscooters.constant.UrlCst;
import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;
import com.dalnovel.self_balancingscooters.okhttp.callback.FileCallBack;
import com.dalnovel.self_balancingscooters.okhttp.callback.StringCallback;
import com.dalnovel.self_balancingscooters.util.JsonUtil;
import com.dalnovel.self_balancingscooters.util.PrefUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 蓝牙协议同步<br>
 * Fetches the protocol list (UrlCst.PROTOCOL_URL) into pref local_protocols and each listed file
 * into the app's own files/dex/, where ProtocolFactory loads them, then reloads the factory.
 */
public class ProtocolManager {
    private static final String TAG = "ProtocolManager";
    /**
     * Single shared instance; getManager replaces its context on every call, so pending downloads
     * use the latest caller's context.
     */
    private static ProtocolManager manager;
    private Context context;

    private ProtocolManager(Context context) {
        this.context = context;
    }

    public static ProtocolManager getManager(Context context) {
        if (manager == null) {
            manager = new ProtocolManager(context);
        }
        manager.context = context;
        return manager;
    }

    /**
     * 同步协议列表与协议文件
     *
     * @param force true 重新下载所有协议文件, false 只下载本地没有的
     */
    public void syncProtocols(final boolean force) {
        OkHttpUtils.get().url(UrlCst.PROTOCOL_URL).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed fetch only logs; the stored list and files stay as they were.
                Log.e(TAG, "sync protocols failed: " + e);
            }

            @Override
            public void onResponse(String response, int id) {
                // Any code other than 8001 leaves the pref and the files untouched.
                if (JsonUtil.codeResult(response) != 8001) {
                    Log.e(TAG, "sync protocols: " + JsonUtil.messageResult(response));
                    return;
                }
                PrefUtil.putString(context, "local_protocols", response);
                List<String> files = new ArrayList<>();
                for (ProtocolBLEInfo info : JsonUtil.getProtocols(response)) {
                    // Disabled entries are never fetched. Example: with a.jar enabled and present,
                    // b.jar enabled and missing, and c.jar disabled, the list is [b.jar] when
                    // force is false and [a.jar, b.jar] when true.
                    if (info.getEnable() && (force || !new File(getDexDir(), info.getFileName()).exists())) {
                        files.add(info.getFileName());
                    }
                }
                downloadFiles(files);
            }
        });
    }

    private String getDexDir() {
        return context.getFilesDir().toString() + File.separator + "dex";
    }

    /**
     * 依次下载协议文件, 完成后重新加载协议
     */
    private void downloadFiles(final List<String> files) {
        // Also reached after the last file, and loadAll runs even if every download failed.
        if (files.isEmpty()) {
            ProtocolFactory.getFactory(context).loadAll();
            return;
        }
        // remove(0) shrinks the list the callbacks share, so each step continues with what is
        // left.
        final String fileName = files.remove(0);
        OkHttpUtils.get().url(UrlCst.BASE_URL + "dex/" + fileName).build()
                .execute(new FileCallBack(getDexDir(), fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "download " + fileName + " failed: " + e);
                        // A failure skips that file and moves on instead of stopping the chain.
                        downloadFiles(files);
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        downloadFiles(files);
                    }
                });
    }
}
