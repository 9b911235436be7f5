/*
 * Streams a download to destFileDir/destFileName on OkHttp's thread, creating the directory if
 * needed and overwriting any file already there, then returns that File for onResponse. After each
 * chunk it posts progress to the main thread through OkHttpUtils.runOnMainThread.
 */
package com.dalnovel.self_balancingscooters.okhttp.callback;

import com.dalnovel.self_balancingscooters.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;

/**
 * 文件下载回调: the body is written to destFileDir/destFileName, reporting progress on the
 * main thread as it goes.
 */
public abstract class FileCallBack extends Callback<File> {
    private String destFileDir;
    private String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws IOException {
        // contentLength is -1 when the server sends no length; progress then stays 0.
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        InputStream is = response.body().byteStream();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            byte[] buf = new byte[2048];
            long sum = 0;
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
                sum += len;
                // Copied into a final for each chunk, so each Runnable keeps its own value. With
                // total 10 000, a first read of 2048 bytes posts 0.2048.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                OkHttpUtils.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
            fos.flush();
        } finally {
            is.close();
            fos.close();
        }
        return file;
    }
}
