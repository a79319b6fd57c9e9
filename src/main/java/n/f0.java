package n;

import java.io.IOException;

import okhttp3.ResponseBody;

/** OkHttp's ResponseBody under a short name: I() reads the whole body as text. */
public class f0 {
    final ResponseBody body;

    f0(ResponseBody body) {
        this.body = body;
    }

    public String I() throws IOException {
        return body.string();
    }
}
