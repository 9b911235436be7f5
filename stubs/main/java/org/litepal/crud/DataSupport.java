/*
 * Part of the LitePal replacement (see org.litepal.LitePal): the base class of the app's stored
 * models. Conditions are passed as LitePal takes them: the "where" text with ? placeholders,
 * then one value per placeholder.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.util.List;

public class DataSupport {
    /** The row id once saved or read, 0 before. */
    long baseObjId;

    /** Inserts this model, or updates its row when it was saved or read before. */
    public boolean save() {
        String table = Mapping.table(getClass());
        ContentValues values = Mapping.values(this);
        SQLiteDatabase db = LitePal.getDatabase();
        if (baseObjId > 0 && db.update(table, values, "id = ?", new String[]{String.valueOf(baseObjId)}) > 0) {
            return true;
        }
        baseObjId = db.insert(table, null, values);
        return baseObjId != -1;
    }

    /** Updates the rows matching the conditions with this model's values; saves it when none match. */
    public boolean saveOrUpdate(String... conditions) {
        String table = Mapping.table(getClass());
        int rows = LitePal.getDatabase().update(table, Mapping.values(this), conditions[0], Mapping.args(conditions));
        return rows > 0 || save();
    }

    /** Deletes this model's row; gives the number of rows deleted. */
    public int delete() {
        if (baseObjId <= 0) {
            return 0;
        }
        int rows = LitePal.getDatabase().delete(Mapping.table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return rows;
    }

    public static int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(LitePal.getDatabase(), Mapping.table(modelClass));
    }

    /** All rows, or those with the given ids, in saving order. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return Mapping.query(modelClass, null, null, null);
        }
        StringBuilder in = new StringBuilder();
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            in.append(i == 0 ? "?" : ",?");
            args[i] = String.valueOf(ids[i]);
        }
        return Mapping.query(modelClass, "id IN (" + in + ")", args, null);
    }

    /** The first row saved, or null. */
    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = Mapping.query(modelClass, null, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Deletes the rows matching the conditions. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return LitePal.getDatabase().delete(Mapping.table(modelClass), conditions[0], Mapping.args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }
}
