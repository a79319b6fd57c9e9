package app.clips;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.logging.Logger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;

import app.util3.AppConfig;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/**
 * Loads device images and videos through MediaStore and builds two lists: a flat list, and a grid
 * list that also holds title entries. gridItems and lastMonth are static, so every load shares
 * them.
 */
public class MediaLoader {
    // Items of the last load, with a month title entry before each new month
    public static ArrayList<GalleryInfoBean> gridItems;
    /**
     * Date string of the last row added by either add method. A title entry is added whenever a
     * row's string differs from it. mergeCursors clears it, so each load starts with a title.
     */
    public static String lastMonth = "";

    static {
        new LinkedHashMap<>();
        new LinkedHashMap<>();
    }

    /**
     * Turns the current row into an item and then moves the cursor forward, so the interleaving
     * loop in mergeCursors relies on this call to advance. z marks a video row, whose duration is
     * read as well.
     */
    public static void addRow(ArrayList<GalleryInfoBean> arrayList, ArrayList<GalleryInfoBean> arrayList2, Cursor cursor, boolean z) {
        Cursor cursor2 = cursor;
        GalleryInfoBean galleryInfoBean = new GalleryInfoBean();
        galleryInfoBean.setPath(cursor2.getString(cursor2.getColumnIndex("_data")));
        if (z) {
            String string = cursor2.getString(cursor2.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
            if (TextUtils.isEmpty(string)) {
                // The cursor still moves on when a video with no duration is skipped. Without
                // this, the merge loop would read the same row forever.
                cursor.moveToNext();
                return;
            } else {
                galleryInfoBean.setWidth(cursor2.getInt(cursor2.getColumnIndex("width")));
                galleryInfoBean.setHeight(cursor2.getInt(cursor2.getColumnIndex("height")));
                galleryInfoBean.setIsimg(false);
                // A duration with a colon goes through AppConfig.parseTimeToMs; any other value is
                // read as whole milliseconds. If parsing fails, no duration is set and the row is
                // still added.
                if (string.contains(":")) {
                    try {
                        galleryInfoBean.setDuration(AppConfig.parseTimeToMillis(string));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        galleryInfoBean.setDuration(Integer.valueOf(string).intValue());
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        int i = cursor2.getInt(cursor2.getColumnIndex("width"));
        int i2 = cursor2.getInt(cursor2.getColumnIndex("height"));
        galleryInfoBean.setWidth(i);
        galleryInfoBean.setHeight(i2);
        Logger.log("w  = " + i);
        Logger.log("h  = " + i2);
        int i3 = cursor2.getInt(cursor2.getColumnIndex("_size"));
        // date_modified is in seconds since the epoch; formatMonth converts it to milliseconds.
        int i4 = cursor2.getInt(cursor2.getColumnIndex("date_modified"));
        galleryInfoBean.setSize(i3);
        galleryInfoBean.setCreatTime((long) i4);
        String formatMonth = formatMonth(i4);
        galleryInfoBean.setMonthTime(formatMonth);
        // The title entry goes only into the grid list, just before the row that starts a new date
        // string. It carries the same time and date string as that row.
        if (!lastMonth.equals(formatMonth)) {
            GalleryInfoBean galleryInfoBean2 = new GalleryInfoBean();
            galleryInfoBean2.setTimeTitle(true);
            galleryInfoBean2.setCreatTime((long) i4);
            galleryInfoBean2.setMonthTime(formatMonth);
            lastMonth = formatMonth;
            arrayList2.add(galleryInfoBean2);
        }
        arrayList2.add(galleryInfoBean);
        arrayList.add(galleryInfoBean);
        cursor.moveToNext();
    }

    /**
     * Same as addRow, but it never moves the cursor and does nothing for a null or closed cursor.
     * The caller's do/while loop advances the cursor.
     */
    public static void addRowIfOpen(ArrayList<GalleryInfoBean> arrayList, ArrayList<GalleryInfoBean> arrayList2, Cursor cursor, boolean z) {
        if (cursor != null && !cursor.isClosed()) {
            GalleryInfoBean galleryInfoBean = new GalleryInfoBean();
            galleryInfoBean.setPath(cursor.getString(cursor.getColumnIndex("_data")));
            if (z) {
                String string = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                if (TextUtils.isEmpty(string)) {
                    // The row is dropped and the cursor is not moved; the caller's loop steps past
                    // it.
                    return;
                }
                galleryInfoBean.setIsimg(false);
                if (string.contains(":")) {
                    try {
                        galleryInfoBean.setDuration(AppConfig.parseTimeToMillis(string));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        galleryInfoBean.setDuration(Integer.valueOf(string).intValue());
                    } catch (NumberFormatException e2) {
                        e2.printStackTrace();
                    }
                }
            }
            int i = cursor.getInt(cursor.getColumnIndex("width"));
            int i2 = cursor.getInt(cursor.getColumnIndex("height"));
            galleryInfoBean.setWidth(i);
            galleryInfoBean.setHeight(i2);
            int i3 = cursor.getInt(cursor.getColumnIndex("_size"));
            int i4 = cursor.getInt(cursor.getColumnIndex("date_modified"));
            galleryInfoBean.setSize(i3);
            galleryInfoBean.setCreatTime((long) i4);
            String formatMonth = formatMonth(i4);
            galleryInfoBean.setMonthTime(formatMonth);
            if (!lastMonth.equals(formatMonth)) {
                GalleryInfoBean galleryInfoBean2 = new GalleryInfoBean();
                galleryInfoBean2.setTimeTitle(true);
                galleryInfoBean2.setMonthTime(formatMonth);
                galleryInfoBean2.setCreatTime((long) i4);
                lastMonth = formatMonth;
                arrayList2.add(galleryInfoBean2);
            }
            arrayList2.add(galleryInfoBean);
            arrayList.add(galleryInfoBean);
        }
    }

    // Merges the image cursor and the video cursor into one list, newer date_added first
    public static ArrayList<GalleryInfoBean> mergeCursors(Cursor cursor, Cursor cursor2, int i) {
        Cursor cursor3;
        Cursor cursor4;
        Cursor cursor5 = cursor;
        boolean z = false;
        boolean z2 = true;
        // The first cursor holds images, the second videos. An open but empty cursor is closed
        // here and treated as absent.
        if (cursor5 == null || cursor.isClosed() || cursor.getCount() <= 0) {
            if (cursor5 != null && !cursor.isClosed()) {
                cursor.close();
            }
            cursor3 = null;
        } else {
            cursor5.moveToFirst();
            cursor3 = cursor5;
            z = true;
        }
        Cursor cursor6 = cursor2;
        if (cursor6 == null || cursor2.isClosed() || cursor2.getCount() <= 0) {
            if (cursor6 != null && !cursor2.isClosed()) {
                cursor2.close();
            }
            cursor4 = null;
            z2 = false;
        } else {
            cursor2.moveToFirst();
            cursor4 = cursor6;
        }
        // gridItems is replaced on every call, even when null is returned, so the grid list from
        // the previous load is always dropped.
        gridItems = new ArrayList<>();
        lastMonth = "";
        // Both sources are empty. Callers get null, not an empty list.
        if (!z2 && !z)
            return null;
        ArrayList arrayList = new ArrayList();
        // Only one source has rows, so it is drained in query order. z2 then doubles as the video
        // flag for addRowIfOpen.
        if (!z2 || !z) {
            if (z2) {
                cursor3 = cursor4;
            }

            try {
                // do/while is used because moveToFirst already placed the cursor on a row, and the
                // count check guarantees one exists.
                do {
                    addRowIfOpen(arrayList, gridItems, cursor3, z2);
                } while (cursor3.moveToNext());
                cursor3.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return arrayList;
        }

        boolean z3 = true;
        // Every branch must advance at least one cursor, otherwise the loop never ends.
        while (!cursor2.isAfterLast() || !cursor.isAfterLast()) {
            // Once one side is used up, the rest of the other side is appended in its own order.
            if (cursor2.isAfterLast()) {
                do {
                    addRowIfOpen(arrayList, gridItems, cursor5, false);
                } while (cursor.moveToNext());
            } else if (cursor.isAfterLast()) {
                do {
                    addRowIfOpen(arrayList, gridItems, cursor6, true);
                } while (cursor2.moveToNext());
            } else {
                String string = cursor.getString(cursor5.getColumnIndex("date_added"));
                String string2 = cursor2.getString(cursor6.getColumnIndex("date_added"));
                boolean isEmpty = TextUtils.isEmpty(string);
                boolean isEmpty2 = TextUtils.isEmpty(string2);
                // Rows without date_added cannot be compared. If both lack it, all videos go
                // first, then all images. Otherwise the cursor that has a date is drained first,
                // then the other.
                if (isEmpty || isEmpty2) {
                    if (isEmpty == isEmpty2) {
                        do {
                            addRowIfOpen(arrayList, gridItems, cursor6, true);
                        } while (cursor2.moveToNext());
                        do {
                            addRowIfOpen(arrayList, gridItems, cursor5, false);
                        } while (cursor.moveToNext());
                    } else {
                        Cursor cursor7 = isEmpty2 ? cursor5 : cursor6;
                        Cursor cursor8 = isEmpty2 ? cursor6 : cursor5;
                        do {
                            addRowIfOpen(arrayList, gridItems, cursor7, cursor7 == cursor6);
                        } while (cursor7.moveToNext());
                        do {
                            addRowIfOpen(arrayList, gridItems, cursor8, cursor8 == cursor6);
                        } while (cursor8.moveToNext());
                    }
                } else {
                    long parseLong = Long.parseLong(string);
                    long parseLong2 = Long.parseLong(string2);
                    // The newer head wins, and ties go to the image. For example, an image at 500
                    // and a video at 800 means the video is added first. addRow then advances only
                    // the cursor it was given.
                    if (parseLong2 > parseLong) {
                        z3 = true;
                    } else {
                        z3 = false;
                    }
                    addRow(arrayList, gridItems, z3 ? cursor6 : cursor5, z3);
                }
            }
        }
        // The single-source and empty paths close their cursors themselves, so only the two-source
        // path closes both here.
        cursor2.close();
        cursor.close();
        return arrayList;
    }

    public static ArrayList<Album> getFolders() {
        return loadFolders(true);
    }

    /**
     * Returns one Album per parent directory, with an "all" album first. containAll false queries
     * images only (mode 0).
     */
    public static ArrayList<Album> loadFolders(boolean containAll) {
        Cursor[] queryAllMedia;
        String string = "";
        ArrayList<String> arrayList = new ArrayList<>();
        ArrayList<Album> arrayList2 = new ArrayList<>();
        int i = 0;
        if (containAll) {
            queryAllMedia = queryAllMedia("");
        } else {
            queryAllMedia = queryCursors("", 0);
        }
        try {
            for (Cursor cursor : queryAllMedia) {
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String string2 = cursor.getString(cursor.getColumnIndex("_data"));
                        // Paths whose last slash is at index 0 or missing are skipped. For
                        // example, "/a.jpg" has its slash at 0.
                        if (string2 != null && string2.lastIndexOf("/") >= 1) {
                            String substring = string2.substring(0, string2.lastIndexOf("/"));
                            // The folder list and the album list stay index-aligned: the name at
                            // index n belongs to the album at index n. The cover is the first file
                            // seen in that folder, and image rows are read before video rows.
                            int indexOf = arrayList.indexOf(substring);
                            if (indexOf < 0) {
                                arrayList.add(substring);
                                Album album = new Album(substring, 1);
                                album.setCover(string2);
                                arrayList2.add(album);
                            } else if (indexOf >= 0 && indexOf < arrayList2.size()) {
                                arrayList2.get(indexOf).increment();
                            }
                            // The "all" album uses the first path counted, and i counts every file
                            // with a usable path.
                            if (i == 0) {
                                string = string2;
                            }
                            i++;
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            for (Cursor cursor : queryAllMedia) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        Iterator<String> it = arrayList.iterator();
        int i2 = -1;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String next = it.next();
            // Picks the first folder whose path contains "DCIM" anywhere. Its index is taken
            // before the folder list is cleared.
            if (next.contains("DCIM")) {
                i2 = arrayList.indexOf(next);
                break;
            }
        }
        arrayList.clear();
        if (i2 != -1) {
            // Moved to the front, and then "all" is inserted ahead of it, so this folder ends at
            // index 1.
            arrayList2.add(0, arrayList2.remove(i2));
        }
        Album album2 = new Album("all", i);
        album2.setCover(string);
        arrayList2.add(0, album2);
        return arrayList2;
    }

    public static String formatMonth(int i) {
        // Style 2 is DateFormat.MEDIUM, which includes the day, so rows from different days give
        // different strings. The cast to long comes before the multiply: 1,000,000,000 s × 1000
        // overflows an int.
        return DateFormat.getDateInstance(2, AppConfig.dateLocale).format(new Date(((long) i) * 1000));
    }

    public static Cursor[] queryAllMedia(String str) {
        return queryCursors(str, 2);
    }

    /**
     * i selects the sources: 0 is images only, 1 is videos only, 2 is both. str is an optional
     * selection joined with AND. The result is always {image, video}, with null for a source that
     * was not queried. mergeCursors depends on this order.
     */
    public static Cursor[] queryCursors(String str, int i) {
        StringBuilder sb = new StringBuilder();
        String[] strArr = {"_id", "_data", "_size", "date_added", "date_modified", "width", "height", "mime_type", MediaStore.Video.VideoColumns.DURATION};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor imageCursor = null;
        Cursor videoCursor;
        // Query for videos
        if (i == 2 || i == 1) {
            sb.append(str);
            if (TextUtils.isEmpty(str)) {
                sb.append("( mime_type LIKE '%video%' )");
            } else {
                sb.append(" AND ( mime_type LIKE '%video%' )");
            }
            // Excludes videos of 500 ms or less. Rows with a NULL duration also fail this SQL
            // comparison.
            sb.append(" AND duration >500 ");
            videoCursor = new ContentCursorLoader(AppConfig.appContext, uri, strArr, sb.toString(), null, "date_modified DESC").loadInBackground();
        } else {
            videoCursor = null;
        }
        // Clears the builder so the image selection does not inherit the video clauses.
        sb.setLength(0);
        // Query for images
        if (i == 2 || i == 0) {
            String[] strArr2 = {"_id", "_data", "_size", "date_added", "date_modified", "width", "height", "mime_type"};
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            sb.append(str);
            if (TextUtils.isEmpty(str)) {
                sb.append("(mime_type LIKE '%image/jpeg%' or mime_type LIKE '%image/png%' or mime_type LIKE '%image/webp%' or mime_type LIKE '%image/heic%')");
            } else {
                sb.append(" AND ");
                sb.append("(mime_type LIKE '%image/jpeg%' or mime_type LIKE '%image/png%' or mime_type LIKE '%image/webp%' or mime_type LIKE '%image/heic%')");
            }
            sb.append(" AND (_data NOT LIKE '%.gif') ");
            // Excludes any path with a segment that starts with a dot.
            sb.append(" AND _data NOT LIKE '%/.%' ");
            // AND binds tighter than OR, so this clause only filters PNGs: a PNG is kept when each
            // side is over 300 or unknown. For example, a 200×1000 PNG is dropped. SQLite LIKE
            // ignores ASCII case, so ".png" matches as well.
            sb.append(" AND ( _data NOT LIKE '%.PNG' OR (width > 300 OR width IS NULL) AND (height > 300 OR height IS NULL))");
            imageCursor = new ContentCursorLoader(AppConfig.appContext, uri, (String[]) strArr2, sb.toString(), null, "date_modified DESC").loadInBackground();
        }
        sb.setLength(0);
        return new Cursor[]{imageCursor, videoCursor};
    }

    public static ArrayList<GalleryInfoBean> loadMediaList(String str, int i) {
        Cursor[] queryCursors = queryCursors(str, i);
        return mergeCursors(queryCursors[0], queryCursors[1], i);
    }
}
