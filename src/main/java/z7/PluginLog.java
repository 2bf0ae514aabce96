package z7;

import android.util.Log;

/**
 * The plugin's log: a line is written only while dynamic logging is on, or the tag's debug level
 * is enabled on the device.
 */
public class PluginLog {
    private static volatile boolean sDynamicLog = false;

    public static void debug(String tag, String msg) {
        if (sDynamicLog || Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void setDynamicLog(boolean enable) {
        sDynamicLog = enable;
    }
}
