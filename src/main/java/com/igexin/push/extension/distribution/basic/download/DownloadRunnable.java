/*
 * Downloads one task's URL to a local file on a background thread, resuming from the bytes already
 * on disk when the task is in state 1 and starting fresh in state 0. The listener is asked first
 * whether to proceed, then told about init, throttled progress, completion or a typed error. File
 * size, file path, ETag and state are written back to the task and saved through DownloadDbManager
 * as they are learned, so a later run can resume with a Range request. The stream and connection
 * fields are shared with the finally block, which closes them whichever path ends the run.
 */
package com.igexin.push.extension.distribution.basic.download;

import android.content.Context;

import com.igexin.base.util.log.Logger;
import com.igexin.push.extension.distribution.basic.download.db.DownloadDbManager;
import com.igexin.push.extension.distribution.basic.download.listener.DownloadListener;
import com.igexin.push.extension.distribution.basic.download.util.DownloadFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadRunnable implements Runnable {
    // 下载任务
    private final DownloadTask task;
    // 下载监听
    private final DownloadListener listener;

    /**
     * Starts at 0, so the first reportProgress call always fires the callback at once.
     */
    private long lastProgressTime;
    /**
     * One 4096-byte buffer is reused for every read, so each run needs its own DownloadRunnable.
     */
    private byte[] buffer;
    private Context context;
    /**
     * Held as fields rather than locals so the finally block in run can close them on every exit
     * path.
     */
    private InputStream input;
    private FileOutputStream output;
    private HttpURLConnection connection;


    public DownloadRunnable(Context context, DownloadTask task) {
        this.task = task;
        this.buffer = new byte[4096];
        this.context = context;
        // The listener is read from the task once here and used for every callback in run.
        this.listener = task.getListener();
    }

    /**
     * 判断请求 code 是否成功
     *
     * @param code 请求状态码
     * @return boolean
     */
    private boolean isSuccessCode(int code) {
        // 200 is a full body and 206 is a partial body answering the Range header. Any other code
        // is reported as SERVER_ERROR.
        return code == 200 || code == 206;
    }

    /**
     * 更新已经下载的数据大小
     *
     * @param acceptedLength 本次接收的数据长度
     */
    private void reportProgress(int acceptedLength) {
        // The byte count is added on every chunk, but the callback is throttled. With chunks
        // arriving every 300 ms, it fires at about 0, 1200, 2400 ms, and each call carries all
        // bytes counted so far.
        task.addDownloadedLength(acceptedLength);

        // 控制下载进度回调时间（1s）
        if (System.currentTimeMillis() - lastProgressTime >= 1000) {
            listener.onDownloadProgress(task);
            lastProgressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void run() {
        try {
            // 该线程在后台运行，降低线程优先级
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

            /*
             * 第一步：通知下载开始，失败则不下载
             */
            if (!listener.onDownloadStart(task)) {
                Logger.log("EXT-download-Runnable|onDownloadStart failed!");
                return;
            }

            /*
             *  第二步：首次下载时初始化任务
             */
            if (task.getState() == 0) {
                listener.onDownloadInit(task);
            }

            /*
             * 第三步：获取当前下载的进度
             */
            long currentFileLength = 0;
            // State 1 means a download was already begun, so the resume offset is the current
            // length of the partial file.
            if (task.getState() == 1) {
                File fileTemp = new File(task.getFilePath());
                if (fileTemp.exists()) {
                    // 存在文件，但该文件为空，删除该文件，重新下载
                    currentFileLength = fileTemp.length();
                    // An empty file is removed, and the downloaded length is set to 0, so the
                    // later Range header asks for bytes=0-.
                    if (currentFileLength == 0) {
                        fileTemp.delete();
                    }

                    // 更新文件已下载大小
                    task.setDownloadedLength(currentFileLength);
                }
            }

            /*
             * 第四步：准备下载任务所需的远程文件对象
             */
            URL url = new URL(task.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            // If connect takes longer than 10000 ms it throws, and the outer catch reports
            // OTHER_ERROR.
            connection.setConnectTimeout(10000);

            /*
             * 第五步：当为继续下载请求时，添加其 header 头
             */
            if (task.getState() == 1) {
                Logger.debug("EXT-download-Runnable", "CONTINUE_DOWNLOAD");
                Logger.log("EXT-download-Runnable|CONTINUE_DOWNLOAD");

                // 当继续下载时，需要将 etag 附在 header 上
                if (task.getETag() != null) {
                    connection.setRequestProperty("If-Match", task.getETag());
                }
                // 设置已下载数据指向
                connection.setRequestProperty("Range", "bytes=" + currentFileLength + "-");
            }

            /*
             * 第六步：请求链接
             */
            connection.connect();
            Logger.log("EXT-download-Runnable|ResponseCode:" + connection.getResponseCode());

            /*
             * 第七步：判断请求状态是否是 200 或 206
             */
            int responseCode = connection.getResponseCode();

            if (isSuccessCode(responseCode)) {
                // 第八步：设置下载任务的文件大小
                long fileSize = task.getFileSize();
                String transferEncode = connection.getHeaderField("Transfer-Encoding");
                // A size of -1 on the task means it is not known yet. A chunked response stores 0
                // as the size, otherwise the Content-Length header is used.
                if (fileSize == -1) {
                    if (transferEncode != null && transferEncode.equals("chunked")) {
                        Logger.log("EXT-download-Runnable|fileSize: chunked");
                        fileSize = 0L;
                    } else {
                        fileSize = connection.getContentLength();
                        Logger.log("EXT-download-Runnable|fileSize: " + fileSize);
                    }
                    // 设置下载任务的文件大小
                    task.setFileSize(fileSize);
                    // 更新数据库数据
                    DownloadDbManager.getInstance(context).update(task);
                }

                // 文件大小未知时按服务器错误处理
                if (fileSize == -1) {
                    // Reached when the response had neither chunked encoding nor a Content-Length,
                    // because getContentLength returns -1 then.
                    listener.onDownloadError(task, DownloadError.SERVER_ERROR);
                    return;
                }

                /*
                 * 第九步：设置文件在本地的存放地址
                 */
                if (task.getFilePath() == null) {
                    // The path is built once from the response Content-Type and saved, so later
                    // resumes write to the same file.
                    String contentType = connection.getHeaderField("Content-Type");
                    // 设置下载文件本地存放地址
                    task.setFilePath(DownloadFiles.buildFilePath(task, contentType));
                    // 数据库数据更新
                    DownloadDbManager.getInstance(context).update(task);
                }

                Logger.log("EXT-download-Runnable|file address:" + task.getFilePath());

                /*
                 * 第十步：设置 etag 值
                 */
                if (task.getETag() == null && connection.getHeaderField("ETag") != null) {
                    task.setETag(connection.getHeaderField("ETag"));

                    Logger.log("EXT-download-Runnable|etag:" + task.getETag());
                }

                String acceptRange = connection.getHeaderField("Accept-Ranges");
                // A 200 reply to a resume request carries the whole body, so appending it to the
                // partial file would corrupt it. The old file is deleted and the count reset to 0
                // before writing starts.
                if ("none".equals(acceptRange) || responseCode == 200) {
                    File fileTemp = new File(task.getFilePath());
                    if (fileTemp.exists()) {
                        // 存在当前文件（本地文件），删除，为重新下载做好准备
                        fileTemp.delete();
                        task.setDownloadedLength(0L);
                    }
                    Logger.log("EXT-download-Runnable|not support continue");
                }

                /*
                 * 第十一步：在开始下载之前，需要检查本地存储是否满足该文件的下载条件
                 *  若 SD 卡已满，通知错误，不继续下载
                 */
                if (!DownloadFiles.hasEnoughSpace(task)) {
                    Logger.log("EXT-download-Runnable|sdcard full");
                    listener.onDownloadError(task, DownloadError.SDCARD_FULL);
                    return;
                }

                /*
                 * 第十二步：执行下载操作
                 */
                // 首次下载需要保存该配置信息
                if (task.getState() == 0) {
                    Logger.log("EXT-download-Runnable|first download");
                    // State 1 is saved before any byte is written, so a run that fails part way
                    // resumes next time instead of starting over.
                    task.setState(1);
                    DownloadDbManager.getInstance(context).update(task);
                }

                // 获得输入流
                input = connection.getInputStream();
                // 获得文件对象及输出流
                output = new FileOutputStream(task.getFilePath(), true);

                // The output stream was opened in append mode, so new bytes land after any partial
                // data, matching the Range offset.
                int acceptedLength = 0;
                try {
                    // read returns -1 at end of stream, which ends the loop. A 0 would end it too.
                    while ((acceptedLength = input.read(buffer)) > 0) {
                        output.write(buffer, 0, acceptedLength);
                        // 更新下载进度
                        reportProgress(acceptedLength);
                    }
                } catch (Throwable e) {
					// Failures while reading or writing the body are reported as NET_ERROR, not as
					// OTHER_ERROR.
					listener.onDownloadError(task, DownloadError.NET_ERROR);
                    return;
                }

                /*
                 * 第十三步：刷入缓冲区，保证不丢失数据
                 */
                output.flush();

                // 完成下载
                listener.onDownloadComplete(task);
            }
			else
			{
				// 请求资源出错
				listener.onDownloadError(task, DownloadError.SERVER_ERROR);
			}
        } catch (Throwable e) {
			// Catches anything thrown outside the body loop, such as a malformed URL, a failed
			// connect or a file that cannot be opened.
			listener.onDownloadError(task, DownloadError.OTHER_ERROR);
        }
		finally {
			// Close errors are swallowed, so cleanup never triggers a second listener callback
			// after the one already sent.
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
				if (connection != null) {
					connection.disconnect();
				}
			} catch (Throwable e) {
			}
		}
    }
}
