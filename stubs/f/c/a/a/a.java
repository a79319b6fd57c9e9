package f.c.a.a;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Stand-in for the utility library's activity helper, under its short name: a(cls) finishes every running activity of that class.
 * The running activities are read from the process's ActivityThread, as the utility library does
 * when it was not given the Application.
 */
public class a {

    public static void a(Class<? extends Activity> cls) {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) activitiesField.get(thread);
            if (records == null) {
                return;
            }
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity != null && activity.getClass().equals(cls) && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
