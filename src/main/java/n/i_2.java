package n;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/** OkHttp's Call under its short name: enqueue runs it on OkHttp's threads. */
public class i_2 {
    final Call call;

    i_2(Call call) {
        this.call = call;
    }

    public void enqueue(final j_2 callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                callback.b(i_2.this, e);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                callback.a(i_2.this, new e0(response));
            }
        });
    }
}
