package n;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** OkHttp's OkHttpClient under its short name: a(request) makes a call; b_2 is its builder. */
public class z {
    final OkHttpClient client;

    public z() {
        this(new OkHttpClient());
    }

    z(OkHttpClient client) {
        this.client = client;
    }

    public i_2 a(c0 request) {
        return new i_2(client.newCall(request.request));
    }

    /** OkHttpClient.Builder: d = connect timeout, g = read timeout, h = write timeout, b = build. */
    public static class b_2 {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();

        public b_2 d(long timeout, TimeUnit unit) {
            builder.connectTimeout(timeout, unit);
            return this;
        }

        public b_2 g(long timeout, TimeUnit unit) {
            builder.readTimeout(timeout, unit);
            return this;
        }

        public b_2 h(long timeout, TimeUnit unit) {
            builder.writeTimeout(timeout, unit);
            return this;
        }

        public z b() {
            return new z(builder.build());
        }
    }
}
