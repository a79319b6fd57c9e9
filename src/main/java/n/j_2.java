package n;

import java.io.IOException;

/** OkHttp's Callback under its short name: a = the response came, b = the call failed. */
public interface j_2 {
    void a(i_2 call, e0 response) throws IOException;

    void b(i_2 call, IOException e);
}
