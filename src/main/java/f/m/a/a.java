package f.m.a;

/** The debug log under its short name (a.c(...), a.f(debug)). */
public class a extends app.logging.Logger {
}
