package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Firebase Cloud Storage's StorageReference: a path in the bucket that
 * {@link FirebaseStorage#serverUrl} serves over HTTP. getDownloadUrl() answers the object's address
 * once the server has it; getFile(...) downloads it.
 */
public class StorageReference {
    final String path;

    StorageReference(String path) {
        this.path = path;
    }

    /** Empty segments are dropped, as in the real one. */
    public StorageReference child(String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : (child == null ? "" : child).split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(joined.toString());
    }

    /** The object's address on the storage server. */
    String url() {
        return FirebaseStorage.serverUrl + "/" + path;
    }

    /** The object's address, or a failure when the server has no such object. */
    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> answer = new TaskCompletionSource<>();
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url()).openConnection();
                try {
                    connection.setRequestMethod("HEAD");
                    int status = connection.getResponseCode();
                    if (status / 100 != 2) {
                        throw new IOException("Object " + path + ": HTTP " + status);
                    }
                } finally {
                    connection.disconnect();
                }
                answer.setResult(Uri.parse(url()));
            } catch (IOException e) {
                answer.setException(e);
            }
        }, "storage " + path).start();
        return answer.getTask();
    }

    /** Downloads the object into the file on a worker thread. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask(this, destination);
        task.begin();
        return task;
    }
}
