package n.a.a.b.o;

/** The app's base activity (app.base.BaseActivity) under its short name. */
public abstract class a extends app.base.BaseActivity {
}
