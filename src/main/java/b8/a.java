package b8;

import android.os.SystemProperties;

/**
 * The platform's scene state, read from the system properties it publishes.
 */
public class a {
    private static final String PROP_SCENE = "sys.oplus.bm.scene";
    private static final String PROP_PERFORMANCE_MODE = "ro.oplus.performance_mode.support";

    /** The scene the platform is in now, empty when none. */
    public static String c() {
        return SystemProperties.get(PROP_SCENE, "");
    }

    /** Whether the device has the high-performance mode. */
    public static boolean e() {
        return SystemProperties.getBoolean(PROP_PERFORMANCE_MODE, false);
    }
}
