/*
 * Small working replacement of Getui's DownloadTask (stubs/, not part of the app): one download,
 * its URL, its local file, the server's ETag and its progress. State 0 is a new task, 1 one that
 * has started (its file may hold part of the data). A file size of -1 is not yet known.
 */
package com.igexin.push.extension.distribution.basic.download;

import com.igexin.push.extension.distribution.basic.download.listener.DownloadListener;

public class DownloadTask {
    private final String url;
    private final DownloadListener listener;
    private String filePath;
    private String eTag;
    private long fileSize = -1;
    private long downloadedLength;
    private int state;

    public DownloadTask(String url, DownloadListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getETag() {
        return eTag;
    }

    public void setETag(String eTag) {
        this.eTag = eTag;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void setDownloadedLength(long downloadedLength) {
        this.downloadedLength = downloadedLength;
    }

    public void addDownloadedLength(int length) {
        this.downloadedLength += length;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
