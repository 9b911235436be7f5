/*
 * Writes log messages to Logcat at error level and, while isDebug is true, appends them as lines
 * to chic_log.txt at the root of external storage; clearLog deletes that file.
 */
package com.dalnovel.self_balancingscooters.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 向SD卡存储text日志
 */

public class SaveLogUtil {
    private static boolean isDebug = true;

    private static RandomAccessFile raf;
    /**
     * Synchronized because the static raf field is shared between calls; without the lock, two
     * threads writing at once could close each other's file.
     */
    public static synchronized void saveLogToFile(String collectLog) {

        File file = new File(Environment.getExternalStorageDirectory() + "/" + "chic_log.txt");

        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            raf = new RandomAccessFile(file, "rw");
            // "rw" mode opens the file at offset 0, so seeking to the current length makes each
            // message append instead of overwriting earlier bytes.
            raf.seek(file.length());
            // getBytes encodes the message with the platform default charset.
            raf.write((collectLog + "\n").getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void saveLog(String saveLog) {
        Log.e("==SaveLogUtil==", "======"+saveLog);
        if (isDebug) {
            saveLogToFile(saveLog);
        }
    }

    public static void saveLog(String tag, String saveLog) {
        Log.e(tag, saveLog);
        if (isDebug) {
            saveLogToFile(saveLog);
        }
    }

    public static void clearLog() {
        File file = new File(Environment.getExternalStorageDirectory()
                + "/");
        if (file.exists()) {
            File trace = new File(file, "chic_log.txt");
            if (trace.exists()) {
                trace.delete();
            }
        }

    }

}
