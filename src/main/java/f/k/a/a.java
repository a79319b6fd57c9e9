package f.k.a;

import com.orhanobut.logger.AndroidLogAdapter;

/** The pretty logger's logcat adapter under its short name. */
public class a extends AndroidLogAdapter {
}
