package f.g.d.h0;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Remote Config under its short name (firebase-config is not served, and
 * there is no config server here). g() is the instance; c() fetches and activates, which fails
 * as it would offline; the getters give Remote Config's defaults (false, 0, "").
 */
public class j_2 {
    private static final j_2 instance = new j_2();

    public static j_2 g() {
        return instance;
    }

    /** Applies the settings: nothing to apply without a server. */
    public Task<Void> u(l_2 settings) {
        return Tasks.forResult(null);
    }

    public Task<Boolean> c() {
        return Tasks.forException(new java.io.IOException("Remote Config: no network here"));
    }

    public boolean e(String key) {
        return false;
    }

    public long i(String key) {
        return 0L;
    }

    public String j(String key) {
        return "";
    }
}
