package n;

import okhttp3.MediaType;

/** OkHttp's MediaType under its short name: d(text) parses a content type, null if invalid. */
public class y {
    final MediaType mediaType;

    y(MediaType mediaType) {
        this.mediaType = mediaType;
    }

    public static y d(String type) {
        MediaType mediaType = MediaType.parse(type);
        return mediaType == null ? null : new y(mediaType);
    }
}
