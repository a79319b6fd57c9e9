package f.k.a;

import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;

/** The pretty logger under its short name: a(adapter) adds a log adapter. */
public class f_2 {
    public static void a(LogAdapter adapter) {
        Logger.addLogAdapter(adapter);
    }
}
