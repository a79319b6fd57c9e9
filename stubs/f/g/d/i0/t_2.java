package f.g.d.i0;

import java.io.IOException;

/**
 * Stand-in for Firebase Cloud Storage's FileDownloadTask under its minified name. The storage
 * server can't be reached here, so the task fails on the main looper as it would offline.
 */
public class t_2 extends a0<t_2.a> {
    private final String path;

    t_2(String path) {
        this.path = path;
    }

    static Exception offline(String path) {
        return new IOException("Firebase Storage is not reachable (offline): " + path);
    }

    void begin() {
        fail(offline(path));
    }

    @Override
    a snapshot() {
        return new a(0, -1);
    }

    /** Stand-in for FileDownloadTask.TaskSnapshot under its minified name. */
    public class a {
        private final long transferred, total;

        a(long transferred, long total) {
            this.transferred = transferred;
            this.total = total;
        }

        /** getBytesTransferred() */
        public long a() {
            return transferred;
        }

        /** getTotalByteCount(): -1 while unknown. */
        public long b() {
            return total;
        }
    }
}
