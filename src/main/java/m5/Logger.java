/*
 * info writes at info level and log at debug level, both under the caller's tag.
 */
package m5;

import android.util.Log;

/**
 * The restrict plugin's log.
 */
public class Logger {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
