package f.d.e.l;

/**
 * Stand-in for Fresco's BaseRequestListener under its minified name (see
 * com.facebook.drawee.b.a.c_2): c = onRequestSuccess, g = onRequestFailure; both do nothing here.
 */
public class a {
    public void c(f.d.e.q.a request, String requestId, boolean isPrefetch) {
    }

    public void g(f.d.e.q.a request, String requestId, Throwable throwable, boolean isPrefetch) {
    }
}
