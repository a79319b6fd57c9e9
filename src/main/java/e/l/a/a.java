package e.l.a;

/** The debug log under its short name (a.c(...)). */
public class a extends app.logging.Logger {
}
