/*
 * Small working replacement of LitePal 1.x (org.litepal, not served for this build): keeps the
 * app's entities in one SQLite database through the platform. assets/litepal.xml names the
 * database; initialize(Context), called by the application, opens it. Each class's table is
 * created on its first use (see org.litepal.crud.Mapping).
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class LitePal {
    private static SQLiteDatabase database;

    public static void initialize(Context context) {
        String dbName = "litepal";
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                    dbName = parser.getAttributeValue(null, "value");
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
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            throw new IllegalStateException("LitePal.initialize(Context) has not been called");
        }
        return database;
    }
}
