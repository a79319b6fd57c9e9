/*
 * Manages the current output video, whose file name is stored under Constants.videoNameKey in
 * settingsStore. createVideoFile makes an empty file named with a doubled ".mp4.mp4" suffix and
 * saves that name. The fix and rename methods later drop the extra suffix, rename the file, save
 * the new name and, on Android 10 and above, copy the file into moviesOutputPath and delete the
 * source. insertVideoToGallery registers a finished file with MediaStore and the media scanner.
 */
package app.util3;

import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import app.core.Constants;
import app.log.CrashLogger;
import app.logging.Logger;

public class VideoFiles {

    /**
     * Receives the final path from renameAndNotify, on the BackgroundTaskQueue handler's thread
     * when the file was copied.
     */
    public interface PathCallback {
        void next(String path);
    }

    /**
     * File(parent, child) inserts the separator; an empty stored name yields the folder path
     * itself.
     */
    public static String getCurrentVideoPath() {
        String videoName = AppConfig.settingsStore.getString(Constants.videoNameKey, "");
        if (AppConfig.isAndroid10OrAbove()) {
            return new File(AppConfig.moviesOutputPath, videoName).getAbsolutePath();
        } else {
            return new File(AppConfig.appRootDir, videoName).getAbsolutePath();
        }
    }

    /**
     * On Android 10 and above this looks in moviesOutputPath, not getPhotoPlayDir, and renames the
     * file in place without copying it.
     */
    public static String getFixedVideoPath() {
        String resultPath;
        if (AppConfig.isAndroid10OrAbove()) {
            resultPath = AppConfig.moviesOutputPath;
        } else {
            resultPath = AppConfig.appRootDir;
        }
        String videoName = AppConfig.settingsStore.getString(Constants.videoNameKey, "");
        if (TextUtils.isEmpty(videoName)) {
            // An empty stored name is returned as it is, not as a folder path.
            return videoName;
        }
        // strip the doubled ".mp4" suffix given to newly created video files
        if (videoName.endsWith(".mp4.mp4")) {
            File oldFile = new File(resultPath, videoName);
            if (oldFile.exists()) {
                // With the suffix check above, "v1.mp4.mp4" becomes "v1.mp4". The stored name
                // changes before the rename and is not restored if renameTo returns false.
                videoName = videoName.replace(".mp4.mp4", ".mp4");
                AppConfig.settingsStore.putString(Constants.videoNameKey, videoName);
                // The lookup above uses File(parent, child), but this path and the return value
                // use plain concatenation. So resultPath must end with a separator to point inside
                // the folder: "/x/Movies/" + "v1.mp4" gives "/x/Movies/v1.mp4".
                File newFile = new File(resultPath + videoName);
                oldFile.renameTo(newFile);
                CrashLogger.writeLog("share-renameoverpath===" + newFile.getAbsolutePath() + newFile.exists());
            }
        }
        return resultPath + videoName;
    }

    /**
     * Works like getFixedVideoPath but starts in getPhotoPlayDir on Android 10 and above. It then
     * moves the renamed file to moviesOutputPath and switches resultPath, so the returned path
     * names the copy. If the name lacks the doubled suffix or the file is missing, it returns the
     * stored name unchanged.
     */
    public static String fixAndGetVideoPath() {
        String resultPath;
        if (AppConfig.isAndroid10OrAbove()) {
            resultPath = AppConfig.getPhotoPlayDir();
        } else {
            resultPath = AppConfig.appRootDir;
        }
        String videoName = AppConfig.settingsStore.getString(Constants.videoNameKey, "");
        if (TextUtils.isEmpty(videoName)) {
            return videoName;
        }
        if (videoName.endsWith(".mp4.mp4")) {
            File oldFile = new File(resultPath, videoName);
            if (oldFile.exists()) {
                videoName = videoName.replace(".mp4.mp4", ".mp4");
                AppConfig.settingsStore.putString(Constants.videoNameKey, videoName);
                File newFile = new File(resultPath + videoName);
                boolean renamed = oldFile.renameTo(newFile);
                Logger.log(renamed + " " + newFile.getAbsolutePath());
                if (AppConfig.isAndroid10OrAbove()) {
                    try {
                        // copy the video into the movies output folder
                        if (newFile.exists()) {
                            File movedFile = new File(AppConfig.moviesOutputPath, videoName);
                            // The destination folder and an empty file are created before copyFile
                            // runs; their boolean results are ignored.
                            movedFile.getParentFile().mkdirs();
                            movedFile.createNewFile();
                            AppConfig.copyFile(newFile.getAbsolutePath(), movedFile.getAbsolutePath());
                            // Runs only after copyFile returns, so a copy that throws leaves the
                            // source in place and resultPath unchanged.
                            newFile.delete();
                            resultPath = AppConfig.moviesOutputPath;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                CrashLogger.writeLog("share-renameoverpath===" + newFile.getAbsolutePath() + newFile.exists());
            }
        }
        return resultPath + videoName;
    }

    /**
     * Performs the same rename as fixAndGetVideoPath but reports through callback instead of a
     * return value. On Android 10 and above the copy and delete run on the BackgroundTaskQueue
     * handler, and callback fires there afterward. Otherwise callback fires at once with the
     * renamed path. callback never runs when the name is empty, lacks the doubled suffix, the file
     * is missing, or the copy throws.
     */
    public static void renameAndNotify(final PathCallback callback) {
        String resultPath;
        if (AppConfig.isAndroid10OrAbove()) {
            resultPath = AppConfig.getPhotoPlayDir();
        } else {
            resultPath = AppConfig.appRootDir;
        }
        String videoName = AppConfig.settingsStore.getString(Constants.videoNameKey, "");
        if (TextUtils.isEmpty(videoName)) {
            return;
        }
        if (videoName.endsWith(".mp4.mp4")) {
            File oldFile = new File(resultPath, videoName);
            if (oldFile.exists()) {
                // Declared final because the posted Runnable captures it.
                final String videoNameNew = videoName.replace(".mp4.mp4", ".mp4");
                AppConfig.settingsStore.putString(Constants.videoNameKey, videoNameNew);
                final File newFile = new File(resultPath + videoNameNew);
                oldFile.renameTo(newFile);
                if (AppConfig.isAndroid10OrAbove() && newFile.exists()) {
                    BackgroundTaskQueue.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                File toFile = new File(AppConfig.moviesOutputPath, videoNameNew);
                                toFile.getParentFile().mkdirs();
                                toFile.createNewFile();
                                AppConfig.copyFile(newFile.getAbsolutePath(), toFile.getAbsolutePath());
                                newFile.delete();
                                String path = AppConfig.moviesOutputPath + videoNameNew;
                                callback.next(path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    callback.next(resultPath + videoNameNew);
                }
                // Runs right after the task is posted, so the logged existence check can come
                // before the background delete.
                CrashLogger.writeLog("share-renameoverpath===" + newFile.getAbsolutePath() + newFile.exists());
            }
        }
    }

    /**
     * Creates the root folder, replacing a plain file of that name with a directory. It builds the
     * doubled-suffix name, stores it in Constants.videoFileName and settingsStore, creates the
     * empty file and returns its absolute path. The path is returned even when createNewFile
     * fails.
     */
    public static String createVideoFile() {
        String rootDir = AppConfig.isAndroid10OrAbove() ? AppConfig.getPhotoPlayDir() : AppConfig.appRootDir;
        File rootFile = new File(rootDir);

        if (!rootFile.exists()) {
            rootFile.mkdirs();
        } else if (rootFile.isFile()) {
            rootFile.delete();
            rootFile.mkdirs();
        }
        // The ".mp4.mp4" suffix is what the fix and rename methods above look for before renaming
        // the file.
        Constants.videoFileName = "fotoplay" + AppConfig.getChineseDateFormat("yyyyMMddHHmmss").format(new Date()) + ".mp4.mp4";
        AppConfig.settingsStore.putString(Constants.videoNameKey, Constants.videoFileName);
        String videoPath = rootFile.getAbsolutePath() + "/" + Constants.videoFileName;
        File file = new File(videoPath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return videoPath;
    }

    public static String getVideoDirectory() {
        return AppConfig.isAndroid10OrAbove() ? AppConfig.getPhotoPlayDir() : AppConfig.appRootDir;
    }

    /**
     * Returns quietly when voutput does not exist. Below Android 10 it inserts a MediaStore row
     * with date taken and MIME type, adding duration, width and height only when positive. On
     * Android 10 and above only the scanner runs. Exceptions from the insert reach the caller.
     */
    public static void insertVideoToGallery(String voutput, long lastModified, int width, int height, long durationMs, MediaScannerConnection.OnScanCompletedListener listener) throws Exception {
        if (!new File(voutput).exists()) {
            Logger.log("isempty " + voutput);
            CrashLogger.writeLog("isempty " + voutput);
            return;
        }
        if (!AppConfig.isAndroid10OrAbove()) {
            ContentValues values = AppConfig.buildMediaValues(voutput);
            values.put(MediaStore.Video.Media.DATE_TAKEN, lastModified);
            if (durationMs > 0) {
                values.put(MediaStore.Video.Media.DURATION, durationMs);
            }

            // Width and height are added only on API levels above JELLY_BEAN, that is 17 and up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                if (width > 0) {
                    values.put(MediaStore.Video.Media.WIDTH, width);
                }

                if (height > 0) {
                    values.put(MediaStore.Video.Media.HEIGHT, height);
                }
            }
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            AppConfig.formatContext.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        }

        // Runs in both branches; the null MIME array lets the scanner infer the type, and listener
        // is called when the scan completes.
        MediaScannerConnection.scanFile(AppConfig.formatContext, new String[]{voutput}, null, listener);
    }

}
