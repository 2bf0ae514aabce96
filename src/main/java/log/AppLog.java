/*
 * Writes debug-level lines through android.util.Log under the caller's tag.
 */
package log;

import android.util.Log;

public class AppLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
