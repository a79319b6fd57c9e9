package app.clips;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media library for tests: a small SQLite-backed provider under MediaStore's
 * authority, with images, video and audio tables holding the columns the gallery and the music
 * screen query. The
 * gallery's own selections and sort orders run on it as SQL, as they would on the device.
 */
public class TestMediaStore extends ContentProvider {
    private SQLiteDatabase db;

    public static TestMediaStore install() {
        return Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _size INTEGER,"
                    + " date_added INTEGER, date_modified INTEGER, width INTEGER, height INTEGER, mime_type TEXT,"
                    + " duration INTEGER, _display_name TEXT)");
        }
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT, duration INTEGER,"
                + " artist TEXT, album TEXT, album_id INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        String path = uri.getPath();
        return path.contains("/video/") ? "video" : path.contains("/audio/") ? "audio" : "images";
    }

    /** Adds an image row and returns its content Uri. */
    public Uri addImage(String path, String mime, int width, int height, long modifiedSeconds) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_size", 1000);
        v.put("date_added", modifiedSeconds);
        v.put("date_modified", modifiedSeconds);
        v.put("width", width);
        v.put("height", height);
        v.put("mime_type", mime);
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Adds a video row (duration in ms, null for none) and returns its content Uri. */
    public Uri addVideo(String path, Integer durationMs, int width, int height, long modifiedSeconds) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_size", 5000);
        v.put("date_added", modifiedSeconds);
        v.put("date_modified", modifiedSeconds);
        v.put("width", width);
        v.put("height", height);
        v.put("mime_type", "video/mp4");
        v.put("duration", durationMs);
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Adds a song row (duration in ms) and returns its content Uri. */
    public Uri addSong(String path, String title, int durationMs) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("title", title);
        v.put("duration", durationMs);
        v.put("artist", "<unknown>");
        v.put("album", "Music");
        v.put("album_id", 1);
        return insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String where = selection;
        if (uri.getLastPathSegment() != null && uri.getLastPathSegment().matches("\\d+")) {
            where = "_id=" + uri.getLastPathSegment();
        }
        return db.query(table(uri), projection, where, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
