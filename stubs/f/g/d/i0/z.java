package f.g.d.i0;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for Firebase Cloud Storage's StorageReference under its minified name: a path in the
 * bucket that {@link u#serverUrl} serves over HTTP. getDownloadUrl() answers the object's address
 * once the server has it; getFile(...) downloads it.
 */
public class z {
    final String path;

    z(String path) {
        this.path = path;
    }

    /** child(path): empty segments are dropped, as in the real one. */
    public z a(String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String segment : (child == null ? "" : child).split("/")) {
            if (!segment.isEmpty()) {
                joined.append(joined.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new z(joined.toString());
    }

    /** The object's address on the storage server. */
    String url() {
        return u.serverUrl + "/" + path;
    }

    /** getDownloadUrl(): the object's address, or a failure when the server has no such object. */
    public Task<Uri> d() {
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

    /** getFile(file): downloads the object into the file on a worker thread. */
    public t_2 f(File destination) {
        t_2 task = new t_2(this, destination);
        task.begin();
        return task;
    }
}
