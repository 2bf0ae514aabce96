package q4;

import android.content.Context;

/**
 * Holds the host and plugin contexts that the plugin host hands over in the plugin's onCreate.
 */
public class a {
    private static final a INSTANCE = new a();
    private volatile Context mHostContext;
    private volatile Context mPluginContext;

    private a() {
    }

    public static void c(Context host, Context plugin) {
        INSTANCE.mHostContext = host;
        INSTANCE.mPluginContext = plugin;
    }

    public static a b() {
        return INSTANCE;
    }

    public Context a() {
        return mHostContext;
    }

    public Context d() {
        return mPluginContext;
    }
}
