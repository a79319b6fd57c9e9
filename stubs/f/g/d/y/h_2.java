package f.g.d.y;

/**
 * Stand-in for Firebase Remote Config under its minified name (firebase-config is not served and
 * its server can't be had here). b() hands out the one instance; it holds no remote values.
 */
public class h_2 {
    public static h_2 instance;

    public static h_2 b() {
        if (instance == null) {
            instance = new h_2();
        }
        return instance;
    }
}
