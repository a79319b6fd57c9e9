/*
 * Fetches the object with a plain HTTP GET on its own thread, where Firebase goes through its
 * storage service, and a failed fetch reaches the listeners as an IOException rather than
 * Firebase's StorageException.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Firebase Cloud Storage's FileDownloadTask: fetches the object over HTTP from the
 * storage server into the file on a worker thread, reporting progress, then success or failure, to
 * the listeners on the main looper. A paused task stops fetching.
 */
public class FileDownloadTask extends StorageTask<FileDownloadTask.TaskSnapshot> {
    private final StorageReference reference;
    private final File destination;
    private volatile long transferred, total = -1;

    FileDownloadTask(StorageReference reference, File destination) {
        this.reference = reference;
        this.destination = destination;
    }

    void begin() {
        new Thread(this::fetch, "storage " + reference.path).start();
    }

    private void fetch() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(reference.url()).openConnection();
            try {
                int status = connection.getResponseCode();
                if (status / 100 != 2) {
                    throw new IOException("Object " + reference.path + ": HTTP " + status);
                }
                total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[16 * 1024];
                    for (int read; (read = in.read(buffer)) != -1; ) {
                        if (state != RUNNING) {
                            // A paused task returns here, leaving a partial file and no later
                            // success or failure, whereas a paused Firebase download can be
                            // resumed.
                            return;
                        }
                        out.write(buffer, 0, read);
                        transferred += read;
                        progress();
                    }
                }
            } finally {
                connection.disconnect();
            }
            succeed(snapshot());
        } catch (IOException e) {
            fail(e);
        }
    }

    @Override
    TaskSnapshot snapshot() {
        return new TaskSnapshot(transferred, total);
    }

    /** Stand-in for FileDownloadTask.TaskSnapshot. */
    public class TaskSnapshot {
        private final long transferred, total;

        TaskSnapshot(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        public long getBytesTransferred() {
            return transferred;
        }

        /** -1 while unknown. */
        public long getTotalByteCount() {
            return total;
        }
    }
}
