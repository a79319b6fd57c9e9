package slideshow.base.lib.res;

import app.core.StringRes;

/** The base library's string ids: the same resources as app.core.StringRes. */
public final class BaseStringRes {
    public static final int downloadFailed = StringRes.downloadFailed;
}
