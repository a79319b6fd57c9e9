/*
 * Stand-in for the Google Mobile Ads SDK under its short (minified) names, as the old reward page
 * (videoeditor...activity.RewardedActivity) calls it. No ad network can be reached here: every load
 * fails with the network error (code 2), reported on the main thread as offline.
 */
package e.e.b.b.a;

/** AdRequest. */
public class f_2 {
    f_2() {
    }

    /** AdRequest.Builder */
    public static class a {
        /** build */
        public f_2 d() {
            return new f_2();
        }
    }
}
