package n;

import okhttp3.Request;

/** OkHttp's Request under its short name; c0.a is its builder. */
public class c0 {
    final Request request;

    c0(Request request) {
        this.request = request;
    }

    /** Request.Builder: j = url, d = GET, h = POST with a body, a = add a header, b = build. */
    public static class a {
        final Request.Builder builder = new Request.Builder();

        public a j(String url) {
            builder.url(url);
            return this;
        }

        public a d() {
            builder.get();
            return this;
        }

        public a h(d0 body) {
            builder.post(body.body);
            return this;
        }

        public a a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }

        public c0 b() {
            return new c0(builder.build());
        }
    }
}
