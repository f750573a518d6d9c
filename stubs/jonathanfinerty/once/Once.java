/*
 * Stand-in for the Once library (jonathanfinerty.once; not served by any reachable registry): marks a
 * tag as done with the time it was done, kept in SharedPreferences, and answers whether and when it was
 * done. Only the members the code calls.
 */
package jonathanfinerty.once;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public final class Once {
    private static final String PREFS_NAME = "jonathanfinerty.once";
    private static SharedPreferences prefs;

    private Once() {
    }

    public static void initialise(Context context) {
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    /** Marks the tag done now. */
    public static void markDone(String tag) {
        prefs.edit().putLong(tag, System.currentTimeMillis()).apply();
    }

    public static void clearDone(String tag) {
        prefs.edit().remove(tag).apply();
    }

    /** When the tag was last marked done, or null when never. */
    public static Date lastDone(String tag) {
        long time = prefs.getLong(tag, -1L);
        return time < 0 ? null : new Date(time);
    }

    /** Whether the tag was marked done within the last timeSpanInMillis. */
    public static boolean beenDone(long timeSpanInMillis, String tag) {
        Date last = lastDone(tag);
        return last != null && System.currentTimeMillis() - last.getTime() <= timeSpanInMillis;
    }
}
