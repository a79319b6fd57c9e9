package e.i.a;

/** The debug log under its short name: a() marks a line, b(msg) and c(msg) / c(tag, msg) log. */
public class a extends app.logging.Logger {
    public static void a() {
        trace();
    }

    public static void b(Object msg) {
        d(msg);
    }

    public static void c(String tag, Object msg) {
        d(tag, msg);
    }
}
