package com.google.firebase.storage;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Firebase Cloud Storage's StorageTask: holds the listeners and calls them on the main
 * looper, as the real one does. Only the members the app calls.
 */
public abstract class StorageTask<ResultT> {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    static final int RUNNING = 0, PAUSED = 1, SUCCEEDED = 2, FAILED = 3;

    volatile int state = RUNNING;
    ResultT result;
    Exception failure;
    private final List<OnSuccessListener<? super ResultT>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private final List<OnProgressListener<? super ResultT>> progressListeners = new ArrayList<>();
    private final List<OnPausedListener<? super ResultT>> pausedListeners = new ArrayList<>();

    abstract ResultT snapshot();

    public StorageTask<ResultT> addOnSuccessListener(final OnSuccessListener<? super ResultT> listener) {
        successListeners.add(listener);
        if (state == SUCCEEDED) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(result);
                }
            });
        }
        return this;
    }

    public StorageTask<ResultT> addOnFailureListener(final OnFailureListener listener) {
        failureListeners.add(listener);
        if (state == FAILED) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(failure);
                }
            });
        }
        return this;
    }

    public StorageTask<ResultT> addOnProgressListener(OnProgressListener<? super ResultT> listener) {
        progressListeners.add(listener);
        return this;
    }

    public StorageTask<ResultT> addOnPausedListener(OnPausedListener<? super ResultT> listener) {
        pausedListeners.add(listener);
        return this;
    }

    /** True when a running task was paused. */
    public boolean pause() {
        if (state != RUNNING) {
            return false;
        }
        state = PAUSED;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                ResultT s = snapshot();
                for (OnPausedListener<? super ResultT> l : new ArrayList<>(pausedListeners)) {
                    l.onPaused(s);
                }
            }
        });
        return true;
    }

    /** Tells the progress listeners, on the main looper, how far a running task has come. */
    void progress() {
        final ResultT s = snapshot();
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (state != RUNNING) {
                    return;
                }
                for (OnProgressListener<? super ResultT> l : new ArrayList<>(progressListeners)) {
                    l.onProgress(s);
                }
            }
        });
    }

    /** Ends a running task with its result; the success listeners hear it on the main looper. */
    void succeed(final ResultT r) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (state != RUNNING) {
                    return;
                }
                state = SUCCEEDED;
                result = r;
                for (OnSuccessListener<? super ResultT> l : new ArrayList<>(successListeners)) {
                    l.onSuccess(r);
                }
            }
        });
    }

    /** Ends a running task with the failure; the failure listeners hear it on the main looper. */
    void fail(final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (state != RUNNING) {
                    return;
                }
                state = FAILED;
                failure = e;
                for (OnFailureListener l : new ArrayList<>(failureListeners)) {
                    l.onFailure(e);
                }
            }
        });
    }
}
