package n.a.a.b.r;

/** The debug log under its short name (a.d(...)). */
public class a extends app.logging.Logger {
}
