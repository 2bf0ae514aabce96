package b8;

import android.os.SystemProperties;

/**
 * The platform's scene state, read from the system properties it publishes.
 */
public class SceneProperties {
    private static final String PROP_SCENE = "sys.oplus.bm.scene";
    private static final String PROP_PERFORMANCE_MODE = "ro.oplus.performance_mode.support";

    /** The scene the platform is in now, empty when none. */
    public static String getCurrentScene() {
        return SystemProperties.get(PROP_SCENE, "");
    }

    /** Whether the device has the high-performance mode. */
    public static boolean isPerformanceModeSupported() {
        return SystemProperties.getBoolean(PROP_PERFORMANCE_MODE, false);
    }
}
