package t5;

import android.os.SystemProperties;

/**
 * Debug builds and debug sessions switch "persist.sys.assert.panic" on.
 */
public class DebugUtil {
    public static boolean isDebug() {
        return SystemProperties.getBoolean("persist.sys.assert.panic", false);
    }
}
