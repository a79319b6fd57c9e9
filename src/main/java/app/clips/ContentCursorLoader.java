package app.clips;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import androidx.core.content.ContentResolverCompat;
import androidx.core.os.CancellationSignal;
import androidx.loader.content.AsyncTaskLoader;
import androidx.loader.content.Loader;

/**
 * A cursor loader built on ContentResolverCompat. It owns the cursor it holds and closes it when
 * the cursor is replaced, reset or canceled.
 */
public class ContentCursorLoader extends AsyncTaskLoader<Cursor> {
    /**
     * Registered on every loaded cursor, so a change to the content triggers a reload.
     */
    public final Loader<Cursor>.ForceLoadContentObserver observer = new ForceLoadContentObserver();

    public Uri uri;
    public String[] projection;
    public String selection;
    public String[] selectionArgs;
    public String sortOrder;
    public Cursor cursor;
    public CancellationSignal cancellationSignal;

    /**
     * Creates a fully-specified CursorLoader.
     * See {@link ContentResolver#query(android.net.Uri, String[], String, String[], String) ContentResolver.query()} for documentation on the meaning of the parameters.
     * These will be passed as-is to that call.
     */
    public ContentCursorLoader(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                               String sortOrder) {
        super(context);
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    /**
     * 报告数据已更新并应传递到侦听器。
     * @param cursor
     */
    @Override
    public void deliverResult(Cursor cursor) {
        if (isReset()) {
            // An async query came in while the loader is stopped
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        // The old cursor is closed only after the new one has been delivered, so listeners switch
        // away from it first.
        Cursor surplusCursor = this.cursor;
        this.cursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }
        // Skips closing when the same cursor is redelivered, as onStartLoading does.
        if (surplusCursor != null && surplusCursor != cursor && !surplusCursor.isClosed()) {
            // cursor须在onStop（）或在不再需要时在此关闭。
            surplusCursor.close();
        }
    }

    /* 运行游标查询并返回结果*/
    @Override
    public Cursor loadInBackground() {
        // The cancel check and signal creation share a lock with cancelLoadInBackground, so a
        // cancel either stops the query here or reaches the signal for this query.
        synchronized (this) {
            if (isLoadInBackgroundCanceled()) {
                return null;
            }
            cancellationSignal = new CancellationSignal();
        }
        try {
            Cursor cursor = ContentResolverCompat.query(getContext().getContentResolver(), uri, projection, selection, selectionArgs,
                    sortOrder, cancellationSignal);
            if (cursor != null) {
                try {
                    // If registration fails, the cursor is closed and null is returned.
                    cursor.registerContentObserver(observer);
                } catch (RuntimeException ex) {
                    ex.printStackTrace();
                    cursor.close();
                    cursor = null;
                }
            }
            return cursor;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Cleared under the lock so a later cancel does not touch a finished query's signal.
            synchronized (this) {
                cancellationSignal = null;
            }
        }
        return null;
    }

    @Override
    public void onCanceled(Cursor cursor) {
        // Results from canceled loads are never delivered, so they are closed here.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    @Override
    public void cancelLoadInBackground() {
        super.cancelLoadInBackground();
        synchronized (this) {
            if (cancellationSignal != null) {
                cancellationSignal.cancel();
            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();
//        触发onStopLoading
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }

    /*
      Starts an asynchronous load of the data. When the result is ready the callbacks
      will be called on the UI thread. If a previous load has been completed and is still valid
      the result may be passed to the callbacks immediately.
    **/
    @Override
    public void onStartLoading() {
        // A cached cursor is delivered immediately.
        if (cursor != null) {
            deliverResult(cursor);
        }

        // Reloads when content changed while stopped or when nothing is cached.
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    /* 停止时取消当前加载 */
    @Override
    public void onStopLoading() {
        cancelLoad();
    }
}
