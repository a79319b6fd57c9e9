package p.a.a.b.n;

import app.base.BaseActivity;

/** The app's base activity under the short name an earlier build of the tutorial screens uses. */
public abstract class c_2 extends BaseActivity {
}
