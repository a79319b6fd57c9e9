/*
 * Queries MediaStore for images and videos, merges the two cursors into one item list, and also
 * builds a second list with a title entry ahead of each new date string. It also groups media
 * paths into folder albums. queryCursors builds the selections and returns the cursors as {image,
 * video}. mergeCursors walks them, adding rows through addRow or addRowIfOpen, and closes them.
 * The grouped list is left in the static gridItems, and date tracking is kept in lastMonth, so
 * callers read gridItems right after loadMediaList, and concurrent loads share this state.
 */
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

import app.util3.AppConfig;

import jalverix.photomusic.slideshow.baselibs.videoinfo.GalleryInfoBean;

/**
 * All state is static and shared by every caller. Each mergeCursors call resets it.
 */
public class MediaLoader {
    // Items of the last load, with a month title entry before each new month
    public static ArrayList<GalleryInfoBean> gridItems;
    /**
     * Date string of the last row added by either add method. A title entry is added whenever a
     * row's string differs from it. mergeCursors clears it, so each load starts with a title.
     */
    public static String lastMonth = "";

    /**
     * Turns the current row into an item and then moves the cursor forward, so the interleaving
     * loop in mergeCursors relies on this call to advance. isVideo marks a video row, whose duration is
     * read as well.
     */
    public static void addRow(ArrayList<GalleryInfoBean> flatList, ArrayList<GalleryInfoBean> gridList, Cursor cursor, boolean isVideo) {
        GalleryInfoBean item = new GalleryInfoBean();
        item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
        if (isVideo) {
            String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
            // A video without a duration is skipped, but the cursor still moves on so the caller's
            // loop keeps advancing.
            if (TextUtils.isEmpty(duration)) {
                cursor.moveToNext();
                return;
            } else {
                item.setWidth(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)));
                item.setHeight(cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
                item.setIsimg(false);
                // Durations containing ':' go through AppConfig.parseTimeToMillis. Others are read
                // as whole numbers, so "12345" gives 12345. If parsing fails, the duration stays
                // unset but the row is still added.
                if (duration.contains(":")) {
                    try {
                        item.setDuration(AppConfig.parseTimeToMillis(duration));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        item.setDuration(Integer.valueOf(duration).intValue());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
        int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
        item.setWidth(width);
        item.setHeight(height);
        Logger.log("w  = " + width);
        Logger.log("h  = " + height);
        int size = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
        // date_modified is in seconds. It becomes both the creation time and, through formatMonth,
        // the grouping string.
        int dateModified = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
        item.setSize(size);
        item.setCreatTime(dateModified);
        String month = formatMonth(dateModified);
        item.setMonthTime(month);
        // A title entry goes only into gridList, right before the first item with a new string,
        // and flatList never gets titles. For rows with strings X, X, Y, the grid list is title X,
        // item, item, title Y, item.
        if (!lastMonth.equals(month)) {
            GalleryInfoBean title = new GalleryInfoBean();
            title.setTimeTitle(true);
            title.setCreatTime(dateModified);
            title.setMonthTime(month);
            lastMonth = month;
            gridList.add(title);
        }
        gridList.add(item);
        flatList.add(item);
        cursor.moveToNext();
    }

    /**
     * Builds items the same way as addRow but leaves the cursor where it is, so the caller's
     * do-while moves it. A null or closed cursor adds nothing, and a video with an empty duration
     * is skipped.
     */
    public static void addRowIfOpen(ArrayList<GalleryInfoBean> flatList, ArrayList<GalleryInfoBean> gridList, Cursor cursor, boolean isVideo) {
        if (cursor != null && !cursor.isClosed()) {
            GalleryInfoBean item = new GalleryInfoBean();
            item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));
            if (isVideo) {
                String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
                if (TextUtils.isEmpty(duration)) {
                    return;
                }
                item.setIsimg(false);
                if (duration.contains(":")) {
                    try {
                        item.setDuration(AppConfig.parseTimeToMillis(duration));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        item.setDuration(Integer.valueOf(duration).intValue());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            int width = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH));
            int height = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT));
            item.setWidth(width);
            item.setHeight(height);
            int size = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
            int dateModified = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
            item.setSize(size);
            item.setCreatTime(dateModified);
            String month = formatMonth(dateModified);
            item.setMonthTime(month);
            if (!lastMonth.equals(month)) {
                GalleryInfoBean title = new GalleryInfoBean();
                title.setTimeTitle(true);
                title.setMonthTime(month);
                title.setCreatTime(dateModified);
                lastMonth = month;
                gridList.add(title);
            }
            gridList.add(item);
            flatList.add(item);
        }
    }

    // Merges the image cursor and the video cursor into one list, newer date_added first
    public static ArrayList<GalleryInfoBean> mergeCursors(Cursor images, Cursor videos, int loadMode) {
        Cursor source;
        Cursor videoSource;
        boolean hasImages = false;
        boolean hasVideos = true;
        // An empty cursor is closed here and treated as absent. A non-empty one is moved to its
        // first row, which the do-while loops below rely on.
        if (images == null || images.isClosed() || images.getCount() <= 0) {
            if (images != null && !images.isClosed()) {
                images.close();
            }
            source = null;
        } else {
            images.moveToFirst();
            source = images;
            hasImages = true;
        }
        if (videos == null || videos.isClosed() || videos.getCount() <= 0) {
            if (videos != null && !videos.isClosed()) {
                videos.close();
            }
            videoSource = null;
            hasVideos = false;
        } else {
            videos.moveToFirst();
            videoSource = videos;
        }
        // Both statics are reset before the early return, so gridItems is an empty list even when
        // null is returned.
        gridItems = new ArrayList<>();
        lastMonth = "";
        if (!hasVideos && !hasImages)
            return null;
        ArrayList items = new ArrayList();
        // Only one source has rows, so it is drained in query order. hasVideos then doubles as the
        // video flag for addRowIfOpen.
        if (!hasVideos || !hasImages) {
            if (hasVideos) {
                source = videoSource;
            }

            // A do-while is used because the cursor already sits on its first row. An exception
            // stops the loop and returns the items added so far.
            try {
                do {
                    addRowIfOpen(items, gridItems, source, hasVideos);
                } while (source.moveToNext());
                source.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return items;
        }

        boolean videoFirst = true;
        // Each pass either drains a cursor whose partner is used up, or adds one row through
        // addRow, which advances the chosen cursor.
        while (!videos.isAfterLast() || !images.isAfterLast()) {
            if (videos.isAfterLast()) {
                do {
                    addRowIfOpen(items, gridItems, images, false);
                } while (images.moveToNext());
            } else if (images.isAfterLast()) {
                do {
                    addRowIfOpen(items, gridItems, videos, true);
                } while (videos.moveToNext());
            } else {
                // The current rows are compared by date_added, read as strings and parsed below.
                String imageDate = images.getString(images.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
                String videoDate = videos.getString(videos.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED));
                boolean imageUndated = TextUtils.isEmpty(imageDate);
                boolean videoUndated = TextUtils.isEmpty(videoDate);
                // Once either current row has no date, the rest is added in blocks. If both are
                // undated, all remaining videos come first and then all images. Otherwise the
                // dated cursor is drained first, then the undated one. Both cursors then end past
                // their last row, and the loop stops.
                if (imageUndated || videoUndated) {
                    if (imageUndated == videoUndated) {
                        do {
                            addRowIfOpen(items, gridItems, videos, true);
                        } while (videos.moveToNext());
                        do {
                            addRowIfOpen(items, gridItems, images, false);
                        } while (images.moveToNext());
                    } else {
                        Cursor dated = videoUndated ? images : videos;
                        Cursor undated = videoUndated ? videos : images;
                        do {
                            addRowIfOpen(items, gridItems, dated, dated == videos);
                        } while (dated.moveToNext());
                        do {
                            addRowIfOpen(items, gridItems, undated, undated == videos);
                        } while (undated.moveToNext());
                    }
                } else {
                    // parseLong throws for a non-numeric value, and this method does not catch it.
                    long imageTime = Long.parseLong(imageDate);
                    long videoTime = Long.parseLong(videoDate);
                    // The later date_added wins, and ties go to the image. With image 300 and
                    // video 500, the video row is added. With both at 500, the image row is added.
                    if (videoTime > imageTime) {
                        videoFirst = true;
                    } else {
                        videoFirst = false;
                    }
                    addRow(items, gridItems, videoFirst ? videos : images, videoFirst);
                }
            }
        }
        // Both cursors are still open on this path, and they are closed only after the walk.
        videos.close();
        images.close();
        return items;
    }

    /**
     * Albums for both images and videos, with the "all" album first.
     */
    public static ArrayList<Album> getFolders() {
        return loadFolders(true);
    }

    /**
     * When containAll is true, images and videos are queried (mode 2). When it is false, only
     * images are queried (mode 0). Each path is split at its last '/'. A path whose last '/' is
     * missing or at index 0 is skipped, so /a.jpg counts nowhere.
     */
    public static ArrayList<Album> loadFolders(boolean containAll) {
        Cursor[] cursors;
        String allCover = "";
        ArrayList<String> folders = new ArrayList<>();
        ArrayList<Album> albums = new ArrayList<>();
        int count = 0;
        if (containAll) {
            cursors = queryAllMedia("");
        } else {
            cursors = queryCursors("", 0);
        }
        try {
            // The cursors are fresh, so moveToNext reaches the first row. Images come before
            // videos in the array, so a folder's cover is its first image row, or its first video
            // when it has no images. Both queries sort by date_modified descending.
            for (Cursor cursor : cursors) {
                if (cursor != null && !cursor.isClosed() && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA));
                        if (path != null && path.lastIndexOf("/") >= 1) {
                            String folder = path.substring(0, path.lastIndexOf("/"));
                            int index = folders.indexOf(folder);
                            // folders and albums grow together, so the same index points to the
                            // same album in both lists.
                            if (index < 0) {
                                folders.add(folder);
                                Album album = new Album(folder, 1);
                                album.setCover(path);
                                albums.add(album);
                            } else if (index >= 0 && index < albums.size()) {
                                albums.get(index).increment();
                            }
                            // The "all" album uses the first path counted, and count includes every file
                            // with a usable path.
                            if (count == 0) {
                                allCover = path;
                            }
                            count++;
                        }
                    }
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes whatever the loop left open, for example after an exception.
            for (Cursor cursor : cursors) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        // Finds the first folder whose path contains DCIM anywhere.
        Iterator<String> it = folders.iterator();
        int dcimIndex = -1;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            String folder = it.next();
            if (folder.contains("DCIM")) {
                dcimIndex = folders.indexOf(folder);
                break;
            }
        }
        folders.clear();
        if (dcimIndex != -1) {
            // That album moves to the front, and "all" then goes before it. For folders /a,
            // /sdcard/DCIM/Camera and /b, the result is all, /sdcard/DCIM/Camera, /a, /b.
            albums.add(0, albums.remove(dcimIndex));
        }
        // The "all" album is added even when there is no media, in which case it has count 0 and
        // an empty cover.
        Album all = new Album("all", count);
        all.setCover(allCover);
        albums.add(0, all);
        return albums;
    }

    /**
     * seconds counts from the epoch and is formatted in the medium style of AppConfig.dateLocale.
     */
    public static String formatMonth(int seconds) {
        // DateFormat.MEDIUM includes the day, so rows from different days give
        // different strings. The cast to long comes before the multiply: 1,000,000,000 s × 1000
        // overflows an int.
        return DateFormat.getDateInstance(DateFormat.MEDIUM, AppConfig.dateLocale).format(new Date(((long) seconds) * 1000));
    }

    /**
     * Mode 2 queries both images and videos.
     */
    public static Cursor[] queryAllMedia(String selection) {
        return queryCursors(selection, 2);
    }

    /**
     * mode selects the sources: 0 is images only, 1 is videos only, 2 is both. The optional
     * selection is joined with AND. The result is always {image, video}, with null for a source that
     * was not queried. mergeCursors depends on this order.
     */
    public static Cursor[] queryCursors(String selection, int mode) {
        StringBuilder sb = new StringBuilder();
        String[] videoColumns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.MIME_TYPE, MediaStore.Video.VideoColumns.DURATION};
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor imageCursor = null;
        Cursor videoCursor;
        // Query for videos
        if (mode == 2 || mode == 1) {
            // The caller's selection comes first, and the video clause is joined with AND only
            // when a selection exists. For "_data LIKE '/x/%'" the result is _data LIKE '/x/%' AND
            // ( mime_type LIKE '%video%' ) AND duration >500. Videos of 500 ms or less are left
            // out.
            sb.append(selection);
            if (TextUtils.isEmpty(selection)) {
                sb.append("( mime_type LIKE '%video%' )");
            } else {
                sb.append(" AND ( mime_type LIKE '%video%' )");
            }
            sb.append(" AND duration >500 ");
            // Results are sorted newest date_modified first, the same as images.
            videoCursor = new ContentCursorLoader(AppConfig.appContext, uri, videoColumns, sb.toString(), null, "date_modified DESC").loadInBackground();
        } else {
            videoCursor = null;
        }
        // Cleared so the image selection starts from only the caller's text.
        sb.setLength(0);
        // Query for images
        if (mode == 2 || mode == 0) {
            String[] imageColumns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_ADDED, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.MIME_TYPE};
            uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            sb.append(selection);
            if (TextUtils.isEmpty(selection)) {
                // Only JPEG, PNG, WebP and HEIC types are matched.
                sb.append("(mime_type LIKE '%image/jpeg%' or mime_type LIKE '%image/png%' or mime_type LIKE '%image/webp%' or mime_type LIKE '%image/heic%')");
            } else {
                sb.append(" AND ");
                sb.append("(mime_type LIKE '%image/jpeg%' or mime_type LIKE '%image/png%' or mime_type LIKE '%image/webp%' or mime_type LIKE '%image/heic%')");
            }
            // Drops .gif paths and any path with a segment that starts with a dot. In the last
            // clause, AND binds tighter than OR, so a path ending in .PNG is kept only when its
            // width and height are each over 300 or unknown. SQLite's LIKE ignores ASCII case, so
            // lower-case .png and .gif match these patterns too.
            sb.append(" AND (_data NOT LIKE '%.gif') ");
            sb.append(" AND _data NOT LIKE '%/.%' ");
            sb.append(" AND ( _data NOT LIKE '%.PNG' OR (width > 300 OR width IS NULL) AND (height > 300 OR height IS NULL))");
            imageCursor = new ContentCursorLoader(AppConfig.appContext, uri, imageColumns, sb.toString(), null, "date_modified DESC").loadInBackground();
        }
        sb.setLength(0);
        return new Cursor[]{imageCursor, videoCursor};
    }

    /**
     * mode goes to both calls, and the grouped list is left in gridItems.
     */
    public static ArrayList<GalleryInfoBean> loadMediaList(String selection, int mode) {
        Cursor[] cursors = queryCursors(selection, mode);
        return mergeCursors(cursors[0], cursors[1], mode);
    }
}
