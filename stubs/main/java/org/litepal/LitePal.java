/*
 * Small working replacement of LitePal 1.x (org.litepal, not served for this build): keeps the
 * app's entities in one SQLite database through the platform. assets/litepal.xml names the
 * database and lists the classes mapped to tables; initialize(Context), called by the
 * application, opens the database and creates the tables still missing.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import org.litepal.crud.Mapping;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class LitePal {
    private static final String TAG = "LitePal";
    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        String dbName = "litepal";
        List<String> classNames = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("mapping".equals(parser.getName())) {
                    classNames.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("assets/litepal.xml cannot be read", e);
        }
        synchronized (LitePal.class) {
            if (database != null) {
                database.close();
            }
            database = context.getApplicationContext().openOrCreateDatabase(dbName + ".db", Context.MODE_PRIVATE, null);
        }
        for (String name : classNames) {
            try {
                Mapping.table(Class.forName(name));
            } catch (ClassNotFoundException e) {
                // A mapped class that is not in this build gets its table on first use.
                Log.w(TAG, "litepal.xml maps a class that is not here: " + name);
            }
        }
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return database;
    }
}
