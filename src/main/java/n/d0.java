package n;

import okhttp3.RequestBody;

/** OkHttp's RequestBody under its short name: c(type, text) makes a body of the text. */
public class d0 {
    final RequestBody body;

    d0(RequestBody body) {
        this.body = body;
    }

    public static d0 c(y contentType, String content) {
        return new d0(RequestBody.create(contentType == null ? null : contentType.mediaType, content));
    }
}
