/*
 * Small working replacement of Getui's DownloadDbManager (stubs/, not part of the app): keeps the
 * download tasks (URL, file path, ETag, size, downloaded length, state) in a SQLite table, one row
 * a URL, through the platform's SQLite with values as parameters.
 */
package com.igexin.push.extension.distribution.basic.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.igexin.push.extension.distribution.basic.download.DownloadTask;

public class DownloadDbManager extends SQLiteOpenHelper {
    private static final String TABLE = "download_task";
    private static DownloadDbManager instance;

    private DownloadDbManager(Context context) {
        super(context, "getui_download.db", null, 1);
    }

    public static synchronized DownloadDbManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbManager(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (url TEXT PRIMARY KEY, file_path TEXT, etag TEXT,"
                + " file_size INTEGER, downloaded_length INTEGER, state INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // 保存任务（没有则新增）
    public synchronized void update(DownloadTask task) {
        ContentValues values = new ContentValues();
        values.put("url", task.getUrl());
        values.put("file_path", task.getFilePath());
        values.put("etag", task.getETag());
        values.put("file_size", task.getFileSize());
        values.put("downloaded_length", task.getDownloadedLength());
        values.put("state", task.getState());
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
