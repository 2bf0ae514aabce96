package q4;

import android.content.Context;

/**
 * Holds the host and plugin contexts that the plugin host hands over in the plugin's onCreate.
 */
public class PluginContext {
    private static final PluginContext INSTANCE = new PluginContext();
    private volatile Context mHostContext;
    private volatile Context mPluginContext;

    private PluginContext() {
    }

    public static void init(Context host, Context plugin) {
        INSTANCE.mHostContext = host;
        INSTANCE.mPluginContext = plugin;
    }

    public static PluginContext getInstance() {
        return INSTANCE;
    }

    public Context getHostContext() {
        return mHostContext;
    }

    public Context getPluginContext() {
        return mPluginContext;
    }
}
