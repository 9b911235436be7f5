/*
 * Small working replacement of Getui's DownloadListener (stubs/, not part of the app): what
 * DownloadRunnable reports.
 */
package com.igexin.push.extension.distribution.basic.download.listener;

import com.igexin.push.extension.distribution.basic.download.DownloadError;
import com.igexin.push.extension.distribution.basic.download.DownloadTask;

public interface DownloadListener {
    // 下载开始，返回 false 则不下载
    boolean onDownloadStart(DownloadTask task);

    // 首次下载时初始化任务
    void onDownloadInit(DownloadTask task);

    // 下载进度（至多每秒一次）
    void onDownloadProgress(DownloadTask task);

    void onDownloadComplete(DownloadTask task);

    void onDownloadError(DownloadTask task, DownloadError error);
}
