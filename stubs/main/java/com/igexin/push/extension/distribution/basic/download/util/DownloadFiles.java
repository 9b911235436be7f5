/*
 * Small working replacement of Getui's DownloadFiles (stubs/, not part of the app): where a
 * download is stored and whether it fits. Files go to the shared Download directory, named after
 * the URL's last path segment (or "download") with the extension of the content type when the
 * name has none.
 */
package com.igexin.push.extension.distribution.basic.download.util;

import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.igexin.push.extension.distribution.basic.download.DownloadTask;

import java.io.File;

public class DownloadFiles {

    public static String buildFilePath(DownloadTask task, String contentType) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        String name = Uri.parse(task.getUrl()).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "download";
        }
        if (!name.contains(".") && contentType != null) {
            String mime = contentType.split(";")[0].trim();
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext != null) {
                name = name + "." + ext;
            }
        }
        return new File(dir, name).getAbsolutePath();
    }

    // 剩余空间是否够放下未下载的部分
    public static boolean hasEnoughSpace(DownloadTask task) {
        File dir = new File(task.getFilePath()).getAbsoluteFile().getParentFile();
        long needed = task.getFileSize() - task.getDownloadedLength();
        return dir != null && dir.getUsableSpace() >= needed;
    }
}
