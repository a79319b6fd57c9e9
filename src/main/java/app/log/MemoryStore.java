/*
 * Keeps string values keyed by path in a SQLite table named memory, stored in online.db under the
 * app's cache directory and shared through the instance from getInstance. open must run before the
 * other methods; until then their calls fail inside their catch blocks and return 0 or null.
 */
package app.log;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

public class MemoryStore {
    public static MemoryStore instance;
    public SQLiteDatabase database;

    public static MemoryStore getInstance() {
        MemoryStore o = instance;
        if (o == null) {
            o = new MemoryStore();
            instance = o;
        }
        return o;
    }

    public void open(Context context) {
        try {
            this.database = SQLiteDatabase.openOrCreateDatabase(context.getCacheDir().getPath() + "/online.db", null);
            this.database.execSQL("create table if not exists memory(id integer primary key autoincrement,pathKey text(100),valueKey text(100))");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int deleteByPath(String path) {
        try {
            return this.database.delete("memory", "pathKey = ?", new String[]{path});
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Always adds a row, so repeated inserts for one path pile up. Returns the new row id, -1 from
     * SQLite on failure, or 0 on an exception.
     */
    public long insertValue(String path, String value) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("pathKey", path);
            cv.put("valueKey", value);
            return this.database.insert("memory", null, cv);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns null for an empty path or on error, an empty string when no row matches, and
     * otherwise the value of the last matching row the cursor yields.
     */
    public String queryValue(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            String path2="";
            SQLiteDatabase db = this.database;
            String[] selectionArgs = new String[1];
            selectionArgs[0] = path;
            Cursor cursor = db.query("memory", null, "pathKey = ?", selectionArgs, null, null, null);
            while (cursor.moveToNext()) {
                path2 = cursor.getString(cursor.getColumnIndex("valueKey"));
            }
            cursor.close();
            return path2;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
