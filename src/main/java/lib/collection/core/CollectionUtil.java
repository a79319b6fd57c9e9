package lib.collection.core;

import java.util.Collection;

import app.logging.Logger;

/** Writes a collection's items to the debug log, one line each. */
public class CollectionUtil {
    public static void dump(Collection<?> items) {
        if (items == null) {
            Logger.d("null");
            return;
        }
        for (Object item : items) {
            Logger.d(item);
        }
    }
}
