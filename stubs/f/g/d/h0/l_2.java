package f.g.d.h0;

/**
 * Stand-in for Firebase Remote Config's settings under their short name (firebase-config is not
 * served): b_2 is the builder, e(seconds) the minimum fetch interval, c() builds.
 */
public class l_2 {
    public long minimumFetchIntervalInSeconds;

    public static class b_2 {
        private long interval;

        public b_2 e(long seconds) {
            interval = seconds;
            return this;
        }

        public l_2 c() {
            l_2 settings = new l_2();
            settings.minimumFetchIntervalInSeconds = interval;
            return settings;
        }
    }
}
