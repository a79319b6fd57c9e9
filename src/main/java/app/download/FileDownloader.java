/*
 * Downloads app assets (fonts, music, stickers, templates, effects and others) either through a
 * direct URL downloader or through Firebase Storage, chosen by the static cloudEnabled and
 * useStorage switches. Each public download method builds a DownBean with one of its init methods,
 * sets flags, and hands it to startDownload, startStorageDownload or startExecutorDownload. Each
 * path first calls handleExisting, which either reports an already present file or opens a dialog,
 * then writes to the task's temp path. On success onTaskComplete renames the temp file, unzips
 * archives and notifies the shared downloadListener, which is cleared after the final callback so
 * one listener serves one download.
 */
package app.download;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.OnPausedListener;
import com.google.firebase.storage.OnProgressListener;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.StorageTask;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;

import java.io.File;

import jalverix.photomusic.slideshow.baselibs.videoinfo.MusicInfoBean;
import jalverix.photomusic.slideshow.baselibs.videoinfo.NewBannerBean;

import app.download2.DownloadTask;
import app.log.CrashLogger;
import app.log.DownloadListener;
import app.log.MemoryStore;
import app.log.StringCallback;
import app.log.ZipExtractor;
import app.util3.AppConfig;
import app.util3.FilePaths;

public class FileDownloader extends DownloadDialogHelper {
    /**
     * Master switch for remote work: when false, most download methods do nothing, and some report
     * an error or a local file instead.
     */
    public static boolean cloudEnabled = true;
    public static String localRootDir = "/FotoPlay/.photoplay/";
    public static boolean onWifi = true;
    /**
     * Prepended to a path to form the MemoryStore key that resolveUrl looks up.
     */
    public static String cdnPrefix = "aliyun";
    /**
     * When true (and cloudEnabled), downloads go through Firebase Storage instead of the direct
     * URL downloader, and fetchDownloadUrl asks Storage for the address.
     */
    public static boolean useStorage;
    public static boolean onMobile = true;
    /**
     * Used by downloadMusicIcon when AppConfig.isSliderBranding is false; musicIconDir is used
     * when it is true.
     */
    public static String music3IconDir = "/fotoplay/music3_icon/";
    public static String musicIconDir = "/fotoplay/music_icon/music_icon/";
    /**
     * Overrides the default Firebase root reference in getStorage when set.
     */
    public static StorageReference storage;
    /** The file server every preview address starts with; tests point it at a server on this machine. */
    public static String fileHost = "https://files.example/";
    /**
     * Receives the address produced by resolveUrl or fetchDownloadUrl.
     */
    public StringCallback urlListener;
    /**
     * Receives start, progress, exist, done and error events; cleared after the terminal event, so
     * it must be set again before each new download.
     */
    public DownloadListener downloadListener;

    /**
     * Any exception while building or checking the File, such as a null path, is printed and
     * counts as not existing.
     */
    public static boolean fileExists(String path) {
        boolean exists;
        try {
            exists = new File(path).exists();
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        if (exists) {
            return true;
        }
        return false;
    }

    /**
     * Static entry used from the anonymous listeners to restart a task on the direct path; the
     * task keeps its retry count.
     */
    public static void retryDirectDownload(FileDownloader self, DownBean bean) {
        self.startDownload(bean);
    }

    public static void retryStorageDownload(FileDownloader self, DownBean bean) {
        self.startStorageDownload(bean);
    }

    /**
     * The preview address is fileHost followed by the path with nothing in between, so the path
     * should not start with a slash if fileHost ends with one.
     */
    public static String cloudUrl(String path) {
        return fileHost + path;
    }

    /**
     * The static storage field takes priority. FirebaseStorage.getInstance().getReference()
     * is used only while it is null.
     */
    public static StorageReference getStorage() {
        return storage == null ? FirebaseStorage.getInstance().getReference() : storage;
    }

    public static FileDownloader create(Context context) {
        return new FileDownloader();
    }

    /**
     * Answers synchronously through urlListener. With cloudEnabled it looks up cdnPrefix plus
     * path, for example the key "aliyunbanner/a.zip" for path "banner/a.zip", and falls back to
     * cloudUrl(path) when nothing is stored. Otherwise it tries the bare path, then the prefixed
     * key, and delivers an empty string when both miss. Exceptions are swallowed, so the listener
     * may then hear nothing.
     */
    public void resolveUrl(String path) {
        try {
            if (cloudEnabled) {
                String res = MemoryStore.getInstance().queryValue(cdnPrefix + path);
                if (TextUtils.isEmpty(res)) {
                    if (urlListener != null) {
                        urlListener.onResult(cloudUrl(path));
                    }
                } else {
                    if (urlListener != null) {
                        urlListener.onResult(res);
                    }
                }
            } else {
                String res = MemoryStore.getInstance().queryValue(path);
                if (TextUtils.isEmpty(res)) {
                    res = MemoryStore.getInstance().queryValue(cdnPrefix + path);
                    if (TextUtils.isEmpty(res)) {
                        res = "";
                    }
                }
                if (urlListener != null) {
                    urlListener.onResult(res);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when cloudEnabled is false. With useStorage a cached MemoryStore value for the
     * bare path wins; otherwise Firebase is asked asynchronously, and only success is listened
     * for, so a failed lookup produces no callback.
     */
    public void fetchDownloadUrl(String path) {
        try {

            if (cloudEnabled) {
                if (useStorage) {
                    String res = MemoryStore.getInstance().queryValue(path);
                    if (TextUtils.isEmpty(res)) {
                        getStorage().child(path)
                                .getDownloadUrl()
                                .addOnSuccessListener(new OnSuccessListener<Uri>() {
                                    @Override
                                    public void onSuccess(Uri uri) {
                                        if (urlListener != null) {
                                            urlListener.onResult(uri.toString());
                                        }
                                    }
                                });
                    } else {
                        urlListener.onResult(res);
                    }
                } else {
                    resolveUrl(path);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Both setters return this so a caller can chain them before starting a download.
     */
    public FileDownloader setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
        return this;
    }

    public FileDownloader setUrlListener(StringCallback urlListener) {
        this.urlListener = urlListener;
        return this;
    }

    /**
     * Requires downloadListener to be set: it is called here without a null check. The file is
     * written to the temp path and moved to the final path only in onTaskComplete.
     */
    public final void startDownload(final DownBean task) {
        // handleExisting is called with clearListener false so the listener survives its
        // onDownloaded call and can also receive onDownloadExist; an existing file therefore
        // produces onDownloaded followed by onDownloadExist.
        if (handleExisting(task, false)) {
            downloadListener.onDownloadExist();
            downloadListener = null;
            return;
        }
        // Retries re-enter this method, so onStartDownload fires again for each attempt.
        downloadListener.onStartDownload();
        // setup must run before getImpl, since the library needs a context before it can create
        // tasks.
        com.liulishuo.filedownloader.FileDownloader.setup(AppConfig.formatContext);
        BaseDownloadTask baseDownloadTask = com.liulishuo.filedownloader.FileDownloader.getImpl()
                .create(task.getAliyunPath());
        baseDownloadTask.setPath(task.getTempFilePath());
        // Forces a fresh transfer even if a file already sits at the temp path, so a partial
        // leftover is not taken as complete.
        baseDownloadTask.setForceReDownload(true);
        baseDownloadTask.setAutoRetryTimes(1);
        baseDownloadTask.setListener(new FileDownloadListener() {

            @Override
            public void completed(BaseDownloadTask baseTask) {
                onTaskComplete(task);
            }

            @Override
            public void error(BaseDownloadTask baseTask, Throwable throwable) {
                throwable.printStackTrace();
                // The retry count lives on the DownBean and survives retries; getMode is the
                // attempt limit. With a mode of 2, the first error gives a count of 1 and a retry,
                // and the second gives 2 and a final error.
                task.setRetryCount(task.getRetryCount() + 1);
                if (task.getRetryCount() >= task.getMode()) {
                    try {
                        if (!task.isBuiltIn()) {
                            if (task.isShowNumberProgress()) {
                                dismissDialogs(false);
                            } else {
                                dismissDialog(AppConfig.formatContext);
                            }
                        }
                        notifyDownloadError();

                        CrashLogger.writeLog("[Downlaod] Error " + baseTask.getUrl() + "," + throwable.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // attempts left: try again
                    if (cloudEnabled) {
                        if (useStorage) {
                            // With useStorage the retry goes through Storage, whose own failure
                            // handler may fall back to the direct path again.
                            retryStorageDownload(FileDownloader.this, task);
                        } else {
                            retryDirectDownload(FileDownloader.this, task);
                        }
                    } else {
                        try {
                            if (!task.isBuiltIn()) {
                                if (task.isShowNumberProgress()) {
                                    dismissDialogs(false);
                                } else {
                                    dismissDialog(AppConfig.formatContext);
                                }
                            }
                            notifyDownloadError();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void warn(BaseDownloadTask baseTask) {

            }

            @Override
            public void paused(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

            }

            @Override
            public void pending(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {

            }

            @Override
            public void progress(BaseDownloadTask baseTask, int soFarBytes, int totalBytes) {
                // Arguments are swapped into reportProgress order: total first, then bytes so far.
                reportProgress(totalBytes, soFarBytes);
            }
        });
        // Kept in the inherited downloader field so cancel can pause it.
        downloader = baseDownloadTask;
        baseDownloadTask.start();
    }

    /** Stops the running task, direct or storage, if any; the listener hears nothing more from it. */
    public void cancel() {
        downloadListener = null;
        if (downloader != null) {
            downloader.pause();
        }
        if (download != null) {
            download.pause();
        }
    }

    /** Stops the task as cancel does and dismisses the loading dialog, as its Back handler does. */
    public void cancelDownload() {
        cancel();
        if (getLoadingDialog() != null) {
            getLoadingDialog().dismiss();
        }
    }

    /**
     * Tutorial assets are built-in, so no dialog opens, and nothing happens when cloudEnabled is
     * false.
     */
    public void downloadByPath(String path) {
        DownBean task = new DownBean();
        task.initTutorial(path);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    /**
     * Always uses the direct downloader regardless of useStorage. When offline, an already present
     * local file is reported as downloaded; otherwise an error is reported.
     */
    public void downloadWithName(String path, String name) {
        final DownBean task = new DownBean();
        task.setContext(AppConfig.formatContext);
        task.initLocalFile(path, name);
        task.setStatus(1);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            startDownload(task);
        } else {
            if (task.isExists()) {
                notifyDownloaded(task);
            } else {
                notifyDownloadError();
            }
        }
    }

    public void downloadUrl(String name) {
        final DownBean task = new DownBean();
        task.setContext(AppConfig.formatContext);
        // The background is built-in, so it downloads silently, and the file argument in
        // downloadToFile below is not passed on.
        task.initBackground(name);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    public void downloadToFile(String path, File file) {
        final DownBean task = new DownBean();
        task.setContext(AppConfig.formatContext);
        task.initCover(path);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    /**
     * Empty paths are ignored before any task is built.
     */
    public void saveEffect(String path) {
        if (TextUtils.isEmpty(path)) return;
        app.logging.Logger.log("保存效果 " + path);
        final DownBean task = new DownBean();
        task.initFile(path);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    public void downloadFont(NewBannerBean fontBean, Context context, boolean hide) {
        final DownBean task = new DownBean();
        task.setContext(context);
        // hide selects both the hidden target directory and built-in mode, so hidden fonts
        // download without a dialog while visible ones show one.
        task.initNewBanner("/font/", hide ? "/Fotoplay/.photoplay/outFont/" : "/.font/", fontBean);
        task.setBuiltIn(hide);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    public void saveFrame(String cover, String url) {
        app.logging.Logger.log("保存相框 " + cover + "，" + url);
        final DownBean task = new DownBean();
        task.initFrame(cover, url);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    /**
     * Not built-in, so handleExisting opens a dialog; when cloudEnabled is false an error is
     * reported at once.
     */
    public void downloadMusic(MusicInfoBean bean, Context context) {
        final DownBean task = new DownBean();
        task.setContext(context);
        task.initMusicInfo(bean);
        task.setStatus(1);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        } else {
            notifyDownloadError();
        }
    }

    public void downloadMusicIcon(String path) {
        final DownBean task = new DownBean();
        // The server directory depends on the branding flag, and the local directory is always
        // "/music_icon/".
        task.initMusic(AppConfig.isSliderBranding ? musicIconDir : music3IconDir,
                "/music_icon/",
                path);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    /**
     * Always uses the executor path, even when cloudEnabled is false. setHidden makes
     * onTaskComplete unzip a zip into the app's files/json directory.
     */
    public void downloadLocal(String res) {
        final DownBean task = new DownBean();
        task.initJson(res);
        task.setHidden(true);
        task.setBuiltIn(true);
        startExecutorDownload(task);
    }

    /**
     * Returns this for chaining, but the download has already started, so the listener must be set
     * before this call. When offline, a local copy is reported if present, otherwise an error.
     */
    public FileDownloader downloadSampleTemplate(String bannerName, String path) {
        app.logging.Logger.log(bannerName);
        final DownBean task = new DownBean();
        task.initTemplateZip("fotoplay/sampleTemplate/" + bannerName, path);
        task.setBuiltIn(true);

        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        } else {
            if (task.isExists()) {
                notifyDownloaded(task);
            } else {
                notifyDownloadError();
            }
        }
        return this;
    }

    /**
     * Status 0 and no built-in flag, so the user sees a dialog while the sticker downloads;
     * downloadIcon below does the same for a sticker pack.
     */
    public void downloadSticker(String res, int itemIndex) {
        final DownBean task = new DownBean();
        task.initSticker(res, itemIndex);
        task.setStatus(0);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    public void downloadIcon(String res, Context context) {
        final DownBean task = new DownBean();
        task.initStickerPack(res);
        task.setStatus(0);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    /**
     * isLocal decides built-in mode, and with it whether a dialog is shown.
     */
    public FileDownloader downloadSample(String bannerName, boolean isLocal) {
        app.logging.Logger.log(bannerName);
        final DownBean task = new DownBean();
        task.initTemplate(bannerName);
        task.setBuiltIn(isLocal);

        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        } else {
            if (task.isExists()) {
                notifyDownloaded(task);
            } else {
                notifyDownloadError();
            }
        }
        return this;
    }

    public void downloadTemplate(String name) {
        final DownBean task = new DownBean();
        task.initTransition(name);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    public void downloadSingle(String name) {
        final DownBean task = new DownBean();
        task.initEffectBanner(name);
        task.setBuiltIn(true);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
    }

    /**
     * Separate from the DownBean flow: it writes straight to a fixed mp3 path built from fileName,
     * with no temp file, rename or dialogs, and its listener only logs, so downloadListener is
     * never notified.
     */
    public void downloadMusicFile(String aliPath, String fileName) {
        com.liulishuo.filedownloader.FileDownloader.setup(AppConfig.formatContext);
        app.logging.Logger.log("任务 开始 " + aliPath);
        BaseDownloadTask baseDownloadTask = com.liulishuo.filedownloader.FileDownloader
                .getImpl()
                .create(aliPath);
        baseDownloadTask.setPath("/storage/emulated/0/Android/data/videoeditor.videomaker.slideshow.fotoplay/files/FotoPlay/.photoplay/music/emusic/" + fileName + ".mp3");
        baseDownloadTask.setForceReDownload(true);
        baseDownloadTask
                .setAutoRetryTimes(1);
        baseDownloadTask.setListener(new FileDownloadListener() {
            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                app.logging.Logger.log("down pending");
            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                app.logging.Logger.log(soFarBytes + " / " + totalBytes);
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                app.logging.Logger.log("down paused");
            }

            @Override
            public void completed(BaseDownloadTask task) {
                app.logging.Logger.log("down over");
            }

            @Override
            public void error(BaseDownloadTask task, Throwable e) {
                app.logging.Logger.log("down error");
            }

            @Override
            public void warn(BaseDownloadTask task) {
                app.logging.Logger.log("down warn");
            }
        });
        // Stored so cancel can pause it, which replaces any earlier direct task in that field.
        downloader = baseDownloadTask;
        baseDownloadTask.start();
    }

    /**
     * Same entry steps as startDownload, but the file comes from the task's Google path. There is
     * no explicit start call, since the task returned by getFile runs on its own once created.
     */
    public final void startStorageDownload(final DownBean task) {
        if (handleExisting(task, false)) {
            downloadListener.onDownloadExist();
            downloadListener = null;
            return;
        }
        downloadListener.onStartDownload();
        final StorageReference storage = getStorage();
        app.logging.Logger.log("任务 开始 " + task.getGooglePath());
        StorageTask storageTask = storage
                .child(task.getGooglePath())
                .getFile(new File(task.getTempFilePath()));
        storageTask
                .addOnSuccessListener(new OnSuccessListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onSuccess(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        onTaskComplete(task);
                    }
                });
        storageTask
                .addOnProgressListener(new OnProgressListener<FileDownloadTask.TaskSnapshot>() {
                    @Override
                    public void onProgress(FileDownloadTask.TaskSnapshot taskSnapshot) {
                        // Firebase reports long byte counts, which are widened to float for
                        // reportProgress.
                        reportProgress(taskSnapshot.getTotalByteCount(), taskSnapshot.getBytesTransferred());
                    }
                });
        storageTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Storage failures are not counted against the retry limit. If the task has no
                // direct (aliyun) path, the dialog closes and an error is reported; otherwise one
                // direct attempt follows, which has its own retry count.
                if (TextUtils.isEmpty(task.getAliyunPath())) {
                    try {
                        if (!task.isBuiltIn()) {
                            if (task.isShowNumberProgress()) {
                                dismissDialogs(false);
                            } else {
                                dismissDialog(AppConfig.formatContext);
                            }
                        }
                        notifyDownloadError();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                } else {
                    // fall back to the direct download when an alternative path exists
                    if (cloudEnabled) {
                        retryDirectDownload(FileDownloader.this, task);
                    } else {
                        try {
                            if (!task.isBuiltIn()) {
                                if (task.isShowNumberProgress()) {
                                    dismissDialogs(false);
                                } else {
                                    dismissDialog(AppConfig.formatContext);
                                }
                            }
                            notifyDownloadError();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        });
        storageTask.addOnPausedListener(new OnPausedListener<FileDownloadTask.TaskSnapshot>() {
            @Override
            public void onPaused(FileDownloadTask.TaskSnapshot state) {

            }
        });
        // Kept in the inherited download field so cancel can pause the Storage task.
        download = storageTask;
    }

    /**
     * handleExisting clears the listener when the file exists, so here onDownloaded is the only
     * callback and onDownloadExist is not sent.
     */
    public final void startExecutorDownload(final DownBean task) {
        if (handleExisting(task, true)) return;

        DownloadTask downloadTask = new DownloadTask(task);
        downloadTask.setListener(new DownloadTask.Listener() {
            @Override
            public void onSuccess() {
                onTaskComplete(task);
            }

            @Override
            public void onFailure() {
                // Failure reports the error but does not close any dialog opened by
                // handleExisting.
                notifyDownloadError();
            }

            @Override
            public void start() {
                // Start is signalled as 0 of 100 rather than real byte counts.
                if (downloadListener != null) {
                    downloadListener.onDownloadProgress(0, 100);
                }
            }
        });
        downloadTask.execute(task.getAliyunPath());
    }

    /**
     * Only the chosen icon field differs; both cases go through downloadIcon with the application
     * context.
     */
    public void downloadBanner(NewBannerBean entity, boolean isTemp) {
        if (isTemp) {
            downloadIcon(entity.getIcon_temp(), AppConfig.appContext);
        } else {
            downloadIcon(entity.getOnly(), AppConfig.appContext);
        }
    }

    /**
     * Returns the started task so the caller can read its paths. Number progress makes
     * handleExisting choose a loading or progress dialog by task type.
     */
    public DownBean createTask(String fileId, String baseDir) {
        final DownBean task = new DownBean();
        task.initTextToSpeech(fileId, baseDir);
        task.setBuiltIn(false);
        task.setShowNumberProgress(true);
        task.setStatus(0);
        if (cloudEnabled) {
            if (useStorage) {
                startStorageDownload(task);
            } else {
                startDownload(task);
            }
        }
        return task;
    }

    public void prepareTask() {
        final DownBean task = new DownBean();
        task.setBuiltIn(false);
        task.setShowNumberProgress(true);
        task.setStatus(0);
        if (handleExisting(task, true)) return;
    }

    /**
     * Returns true only when the target file already exists, after calling onDownloaded. Otherwise
     * built-in tasks return false silently, while others open a dialog first: types 0 and 3 get
     * the loading dialog, other types the progress dialog, and tasks without number progress get
     * the cancel dialog.
     */
    public boolean handleExisting(DownBean task, boolean clearListener) {
        if (task.isExists()) {
            finishDownload(task, clearListener);
            return true;
        } else {
            if (task.isBuiltIn()) return false;

            if (task.isShowNumberProgress()) {
                if (task.getType() == 0 || task.getType() == 3) {
                    showLoadingDialog(task, downloadListener);
                } else {
                    showProgressDialog(task, downloadListener);
                }
            } else {
                showCancelDialog(AppConfig.formatContext, downloadListener);
            }
            return false;
        }
    }

    /**
     * One-shot: the listener is dropped after the error, so later events from the same task go
     * nowhere.
     */
    public void notifyDownloadError() {
        if (downloadListener != null) {
            downloadListener.onDownloadError();
        }
        downloadListener = null;
    }

    public void notifyDownloaded(DownBean task) {
        finishDownload(task, true);
    }

    /**
     * clearListener false lets a caller send another event, such as onDownloadExist, after
     * onDownloaded.
     */
    public void finishDownload(DownBean task, boolean clearListener) {
        if (downloadListener != null) {
            downloadListener.onDownloaded(task);
        }
        if (clearListener) {
            downloadListener = null;
        }
    }

    /**
     * Unknown or zero totals are ignored. For 2000 total and 500 so far the listener gets (500,
     * 2000) and the dialog gets 25; percentages outside 0 to 100 reach only the listener.
     */
    public void reportProgress(float totalBytes, float soFarBytes) {
        if (totalBytes > 0) {
            if (downloadListener != null) {
                downloadListener.onDownloadProgress((int) soFarBytes, (int) totalBytes);
            }
            float progress = soFarBytes / totalBytes * 100;
            if (progress >= 0 && progress <= 100) {
                updateProgress(progress);
            }
        }
    }

    /**
     * The rename has to come first, since unzip and all later steps read the final path. Any
     * exception is printed and the listener is not notified, so a failed rename or unzip leaves
     * the caller waiting.
     */
    public void onTaskComplete(final DownBean task) {
        try {
            renameFile(task.getTempFilePath(), task.getFilePath());

            if (task.isZip()) {
                if (task.isHidden()) {
                    // Hidden archives go to the app's private files/json directory; others unzip
                    // next to the archive.
                    ZipExtractor.unzip(task.getFilePath(), AppConfig.appContext.getFilesDir() + "/json");
                } else {
                    ZipExtractor.unzip(task.getFilePath(), task.getFileDirectory());
                }
                // Cleanup runs on its own thread, alongside the notification below. It removes the
                // "__MACOSX" directory and replaces the archive with an empty file, so something
                // still exists at the final path while the archive's bytes are freed.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            FilePaths.deleteDirectory(task.getFileDirectory() + "__MACOSX");
                            new File(task.getFilePath()).delete();
                            new File(task.getFilePath())
                                    .createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
            if (!task.isBuiltIn()) {
                if (task.isShowNumberProgress()) {
                    // true tells the number-progress dialogs the download succeeded, while the
                    // error paths pass false.
                    dismissDialogs(true);
                } else {
                    dismissDialog(AppConfig.formatContext);
                }
            }

            notifyDownloaded(task);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
