package f.g.d.i0;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;

/**
 * Stand-in for Firebase Cloud Storage's StorageReference under its minified name. The storage
 * server can't be had here, so getDownloadUrl() and getFile(...) fail as they would offline.
 */
public class z {
    private final String path;

    z(String path) {
        this.path = path;
    }

    /** child(path) */
    public z a(String child) {
        if (child == null) {
            child = "";
        }
        while (child.startsWith("/")) {
            child = child.substring(1);
        }
        return new z(path.isEmpty() ? child : path + "/" + child);
    }

    /** getDownloadUrl(): a task that fails, as offline. */
    public Task<Uri> d() {
        return Tasks.forException(t_2.offline(path));
    }

    /** getFile(file): a download task that fails on the main looper, as offline. */
    public t_2 f(File destination) {
        t_2 task = new t_2(path);
        task.begin();
        return task;
    }
}
