package o.a.a.b.o;

import app.base.BaseActivity;

/** The app's base activity under the short name the oldest build of the tutorial screen uses. */
public abstract class c_2 extends BaseActivity {
}
