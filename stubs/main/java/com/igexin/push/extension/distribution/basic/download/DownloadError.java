/*
 * Small working replacement of Getui's DownloadError (stubs/, not part of the app): why a
 * download stopped.
 */
package com.igexin.push.extension.distribution.basic.download;

public enum DownloadError {
    // 服务器错误（非 200/206、文件大小未知）
    SERVER_ERROR,
    // 存储空间不足
    SDCARD_FULL,
    // 网络中断
    NET_ERROR,
    // 其它错误
    OTHER_ERROR
}
