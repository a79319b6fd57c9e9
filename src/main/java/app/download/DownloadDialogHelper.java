/*
 * Shows and dismisses Android dialogs for a file download, pausing the download when the user
 * backs out, and finds where downloaded files are stored on the device. The loading and progress
 * dialogs are held in static fields, so all instances share at most one of each, and each show
 * method returns early while its dialog is still showing. The cancel dialog, the progress
 * percentage and the two download tasks belong to each instance. The cancel button and back-key
 * handlers pause whichever of the Firebase Storage task or the FileDownloader task is set, tell
 * the listener, and clear the dialog so a later call builds a new one. updateProgress writes into
 * the text view of the progress dialog that this instance built.
 */
package app.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.StorageTask;
import com.liulishuo.filedownloader.BaseDownloadTask;

import java.io.File;

import app.util3.AppConfig;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.core.StyleRes;
import app.log.DownloadListener;

public class DownloadDialogHelper {
    /**
     * Static, so it is shared by every instance; while it is non-null, updateProgress does
     * nothing.
     */
    public static Dialog loadingDialog;

    /**
     * Last percentage shown, stored as an int; the cancel and back handlers reset it to 0, so a
     * new progress dialog starts at 0%.
     */
    public int progress = 0;

    public TextView progressText;//进度
    /**
     * Shared by all instances like loadingDialog; dismissDialogs and the cancel and back handlers
     * set it to null after dismissing it.
     */
    public static Dialog progressDialog;
    public Dialog dialog;

    /**
     * Cached after the first lookup, so later calls skip getExternalFilesDir and getFilesDir.
     */
    public static File externalDir;
    public static File internalDir;

    public static Dialog getLoadingDialog() {
        return loadingDialog;
    }

    /**
     * Static setter that the anonymous handlers call with DownloadDialogHelper.this; it returns
     * the value it stored.
     */
    public static int setProgress(DownloadDialogHelper downloadDialogHelper, int progress) {
        downloadDialogHelper.progress = progress;
        return progress;
    }

    public static Dialog getProgressDialog() {
        return progressDialog;
    }

    public static Dialog getDialog(DownloadDialogHelper downloadDialogHelper) {
        return downloadDialogHelper.dialog;
    }

    /**
     * 获取本地文件夹
     */
    public static File getStorageDir(String bookName) {
        // A null bookName returns the storage root itself; any other name returns a subfolder of
        // it, created with mkdirs if missing, e.g. "demo" gives the external files dir plus /demo.
        File fileDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // If resolving or creating the external folder throws, the catch below repeats the
            // same steps against internal storage.
            try { // 可以有外部存储
                if (externalDir == null) {
                    externalDir = AppConfig.appContext.getExternalFilesDir(null);
                }
                if (bookName == null) {
                    fileDir = externalDir;
                } else {
                    fileDir = new File(externalDir, bookName);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                }
            } catch (Exception e) { // 没有外部存储
                e.printStackTrace();

                if (internalDir == null) {
                    internalDir = AppConfig.appContext.getFilesDir();
                }
                if (bookName == null) {
                    fileDir = internalDir;
                } else {
                    fileDir = new File(internalDir, bookName);
                    if (!fileDir.exists()) {
                        fileDir.mkdirs();
                    }
                }
            }
        } else {
            // Without mounted external storage, only the app's internal files dir is used.
            if (internalDir == null) {
                internalDir = AppConfig.appContext.getFilesDir();
            }
            if (bookName == null) {
                fileDir = internalDir;
            } else {
                fileDir = new File(internalDir, bookName);
                if (!fileDir.exists()) {
                    fileDir.mkdirs();
                }
            }
        }
        return fileDir;
    }

    /**
     * Checks two places, returning true at the first match: the legacy path under sdCardPath, then
     * the current storage folder.
     */
    public static boolean isFileDownloaded(String bookName, String fileName) {
        boolean isExist = false;
        File bundleFile = null;

        // Plain string concatenation with no separator between bookName and fileName, so the
        // caller's values must already carry any slashes the path needs.
        bundleFile = new File(AppConfig.sdCardPath + FileDownloader.localRootDir + bookName
                + fileName);

        if (bundleFile != null && bundleFile.exists()) {
            return true;
        }

        // Side effect: getStorageDir creates the bookName folder if it is missing, even when the
        // file turns out not to exist.
        File dir = getStorageDir(bookName);
        bundleFile = new File(dir, fileName);
        if (bundleFile.exists()) {
            return true;
        }

        return isExist;
    }

    /**
     * Builds the shared progress dialog from a custom layout. It uses the bean's context when it
     * has one and falls back to the application context.
     */
    public void showProgressDialog(DownBean downBean, final DownloadListener listener) {
        int sdk = Build.VERSION.SDK_INT;
        try {
            // A second call while the dialog is up leaves the existing dialog and its text view
            // untouched.
            if (progressDialog != null && progressDialog.isShowing()) {
                return;
            }

            AlertDialog.Builder builder = null;
            LayoutInflater inflater = null;
            // With neither context available there is nothing to inflate with, so no dialog is
            // built.
            if (AppConfig.appContext == null && downBean.getContext() == null) return;

            if (downBean.getContext() != null) {
                if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(downBean.getContext(), StyleRes.dialogTheme);
                }
                inflater = LayoutInflater.from(downBean.getContext());
            } else {
                if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(AppConfig.appContext, StyleRes.dialogTheme);
                }
                inflater = LayoutInflater.from(AppConfig.appContext);
            }

            View progressDialogView = inflater.inflate(LayoutRes.progressDialog, null);
            final View cancel = progressDialogView.findViewById(IdRes.cancelButton);
            progressText = progressDialogView.findViewById(IdRes.progressText);
            // Starts from the stored progress, so a value set before showing appears at once.
            progressText.setText(progress + "%");

            TextView statusTxt = progressDialogView.findViewById(IdRes.statusText);

            statusTxt.setTypeface(AppConfig.fontSerif);
            progressText.setTypeface(AppConfig.fontSerif);
            statusTxt.setText(AppConfig.appContext.getText(StringRes.loading));//loading........

            // Type 0 shows the resource-loading text, 1 the work-loading text, and any other value
            // the generic loading text; this replaces the text set just above.
            if (downBean.getType() == 0) {//资源文件应该下载资源预置文件
                statusTxt.setText(StringRes.loadingResource);
            } else if (downBean.getType() == 1) {//作品
                statusTxt.setText(StringRes.loadingWork);
            } else {
                statusTxt.setText(StringRes.loading);
            }

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each non-null task is paused and reported, so onPaused can run up to three
                    // times per click: once per task and once unconditionally below; listeners
                    // should tolerate repeats.
                    if (download != null) {

                        download.pause();

                        if (listener != null) {
                            listener.onPaused();
                        }
                    }

                    if (downloader != null) {
                        downloader.pause();

                        if (listener != null) {
                            listener.onPaused();
                        }
                    }

                    if (listener != null) {

                        listener.onPaused();
                    }

                    // The static dialog is dismissed and cleared, so a later call builds a new one.
                    if (getProgressDialog() != null) {
                        getProgressDialog().dismiss();
                        progressDialog = null;
                    }

                    // Resets the instance's progress so the next progress dialog opens at 0%.
                    setProgress(DownloadDialogHelper.this, 0);

                }
            });

            // The back key gets the same pause-and-dismiss handling as the cancel button.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    // Only the first back event counts; a held key sends repeats with a count
                    // above 0, and those are ignored.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        app.logging.Logger.log("event:" + event.getRepeatCount());

                        if (download != null) {
                            download.pause();
                            if (listener != null) {
                                listener.onPaused();
                            }
                        }

                        if (downloader != null) {
                            downloader.pause();

                            if (listener != null) {
                                listener.onPaused();
                            }
                        }


                        if (listener != null) {
                            listener.onPaused();
                        }

                        if (getProgressDialog() != null) {
                            getProgressDialog().dismiss();
                            progressDialog = null;
                        }

                        setProgress(DownloadDialogHelper.this, 0);


                    }
                    // Returning false leaves the event unconsumed, but setCancelable(false) stops
                    // the system from dismissing the dialog on its own.
                    return false;
                }
            });

            builder.setCancelable(false);

            progressDialog = builder.create();
            progressDialog.show();
            WindowManager.LayoutParams lp = progressDialog.getWindow().getAttributes();
            // Sizes are in dp scaled by density, e.g. density 2.0 gives 320 by 280 pixels.
            lp.width = (int) (160 * AppConfig.density);
            lp.height = (int) (140 * AppConfig.density);
            progressDialog.getWindow().setAttributes(lp);
            // The custom view is set on the window after show(), replacing the builder's default
            // content.
            progressDialog.getWindow().setContentView(progressDialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses only the instance's cancel dialog; the shared loading and progress dialogs are
     * left alone.
     */
    public void dismissDialog(Context context) {
        try {
            // On API 17 and later the context must be an Activity: a finishing or destroyed one
            // skips the dismiss, and a non-Activity context makes the cast throw into the catch,
            // which leaves the dialog open.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Activity activity = (Activity) context;
                if (activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
            }

            dialog.dismiss();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows a per-instance cancel dialog stored in dialog. It does nothing when context is null.
     */
    public void showCancelDialog(final Context context, final DownloadListener listener) {
        if (context == null) return;
        try {
            AlertDialog.Builder builder = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                builder = new AlertDialog.Builder(context, StyleRes.dialogTheme);
            }
            View cancelDialog = LayoutInflater.from(context).inflate(LayoutRes.cancelDialog, null);
            View cancel = cancelDialog
                    .findViewById(IdRes.cancelButton);

            //返回按钮事件
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (download != null) {
                        download.pause();
                        if (listener != null) {
                            listener.onPaused();
                        }
                    }

                    if (downloader != null) {
                        downloader.pause();

                        if (listener != null) {
                            listener.onPaused();
                        }
                    }

                    // After pausing, the button always reports failure, whether or not a task was
                    // set.
                    if (listener != null) {
                        listener.onDownloadFailure();
                    }


                    // The dialog is dismissed but the field keeps its reference.
                    if (getDialog(DownloadDialogHelper.this) != null) {
                        getDialog(DownloadDialogHelper.this).dismiss();
                    }

                }
            });


            // Unlike the button, the back key pauses no task: it only reports failure and goes
            // through dismissDialog, which checks the activity state first.
            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        app.logging.Logger.log("event:" + event.getRepeatCount());

                        if (listener != null) {
                            listener.onDownloadFailure();
                        }

                        dismissDialog(context);


                    }
                    return false;
                }
            });

            builder.setCancelable(false);

            // Each call overwrites dialog, so only the latest cancel dialog can be reached through
            // this instance.
            dialog = builder.create();
            dialog.show();
            dialog.getWindow().setContentView(cancelDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while the loading dialog field is set. The float is truncated: 99.9 shows as 99%.
     */
    public void updateProgress(float progress) {

        // progressText is per instance while progressDialog is shared, so an instance that never
        // called showProgressDialog has no text view and returns at the null check.
        try {

            if (loadingDialog != null) {
                return;
            }

            if (progressDialog == null) return;

            if (progressText == null) return;

            this.progress = (int) progress;
            progressText.setText(this.progress + "%");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //if true first,false last
    public void dismissDialogs(boolean ff) {
        // Either branch dismisses and clears both shared dialogs; ff only chooses which one goes
        // first.
        try {
            if (ff) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }

                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

            } else {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the shared loading dialog, built like the progress dialog but with no size set and no
     * cancel handler. The back key is the only way out.
     */
    public void showLoadingDialog(DownBean downBean, final DownloadListener listener) {
        int sdk = Build.VERSION.SDK_INT;
        try {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                return;
            }

            AlertDialog.Builder builder = null;
            LayoutInflater inflater = null;

            if (AppConfig.appContext == null && downBean.getContext() == null) return;

            if (downBean.getContext() != null) {
                if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(downBean.getContext(), StyleRes.dialogTheme);
                }
                inflater = LayoutInflater.from(downBean.getContext());
            } else {
                if (sdk >= Build.VERSION_CODES.HONEYCOMB) {
                    builder = new AlertDialog.Builder(AppConfig.appContext, StyleRes.dialogTheme);
                }
                inflater = LayoutInflater.from(AppConfig.appContext);
            }

            View progressDialogView = inflater.inflate(LayoutRes.loadingDialog, null);
            // the cancel button of this layout gets no click handler
            progressDialogView.findViewById(IdRes.cancelButton);

            // With slider branding on, the layout's animation is replaced by the bundled slider
            // logo asset.
            if (AppConfig.isSliderBranding) {
                LottieAnimationView animationView = progressDialogView.findViewById(IdRes.loadingAnimation);
                animationView.setAnimation("animation_json/logo_loading_slider.json");
            }

            TextView statusTxt = progressDialogView.findViewById(IdRes.loadingText);
            statusTxt.setTypeface(AppConfig.fontSerif);
            statusTxt.setText(AppConfig.appContext.getText(StringRes.loadingCancel));
            // This call replaces the text set just above, so the dialog shows the plain loading
            // string.
            statusTxt.setText(StringRes.loading);//loading........

            builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        app.logging.Logger.log("event:" + event.getRepeatCount());

                        if (download != null) {
                            download.pause();
                            if (listener != null) {
                                listener.onPaused();
                            }
                        }

                        if (downloader != null) {
                            downloader.pause();

                            if (listener != null) {
                                listener.onPaused();
                            }
                        }

                        // As in the progress dialog, onPaused can fire up to three times for one
                        // back press.
                        if (listener != null) {
                            listener.onPaused();
                        }

                        // The static dialog is dismissed and cleared, so a later call builds a new one.
                        if (getLoadingDialog() != null) {
                            getLoadingDialog().dismiss();
                            loadingDialog = null;
                        }

                        setProgress(DownloadDialogHelper.this, 0);
                    }
                    return false;
                }
            });

            // Back presses reach only the key listener above, which dismisses the dialog itself.
            builder.setCancelable(false);

            loadingDialog = builder.create();
            loadingDialog.show();
            // The attributes are written back unchanged, so the window keeps the size its theme
            // gives it.
            WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
            loadingDialog.getWindow().setAttributes(lp);
            loadingDialog.getWindow().setContentView(progressDialogView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * FileDownloader task; this class never assigns it, only pauses it in the handlers or clears
     * it in release.
     */
    public BaseDownloadTask downloader;
    /**
     * Firebase Storage download task, handled the same way as downloader.
     */
    public StorageTask<FileDownloadTask.TaskSnapshot> download;

    /**
     * Pauses and clears both tasks so later dialog handlers skip them; no dialogs are dismissed
     * here.
     */
    public void release() {

        if (download != null) {
            download.pause();
            download = null;
        }

        if (downloader != null) {
            downloader.pause();
            downloader = null;
        }

    }

    /**
     * Dismisses the loading dialog before the progress dialog.
     */
    public void dismiss5() {
        dismissDialogs(true);
    }

    /**
     * An empty or null path on either side leaves the file system unchanged.
     */
    public void renameFile(String from, String to) {

        if (TextUtils.isEmpty(from)){
            return;
        }

        if (TextUtils.isEmpty(to)) {
            return;
        }

        File source = new File(from);

        File target = new File(to);

        // File.renameTo reports success only through its boolean, which is discarded, so callers
        // cannot tell whether the move happened.
        source.renameTo(target);
    }
}
