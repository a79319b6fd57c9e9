/*
 * Holds a URL string and its expires value, both as raw strings; only the URL has a getter, and
 * toString prints both.
 */
package music.api.bean;

public class TrackDownInfoBean {

    @Override
    public String toString() {
        return "TrackDownInfoBean{" +
                "expires='" + expires + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String expires;

    public String url;

    public String getUrl() {
        return url;
    }
}
