package n;

import okhttp3.Response;

/** OkHttp's Response under its short name: m = status code, b = body. */
public class e0 {
    final Response response;

    e0(Response response) {
        this.response = response;
    }

    public int m() {
        return response.code();
    }

    public f0 b() {
        return response.body() == null ? null : new f0(response.body());
    }

    @Override
    public String toString() {
        return response.toString();
    }
}
