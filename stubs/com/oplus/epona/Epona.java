// Stand-in for the platform's Epona IPC framework (outside code that can't be had). It keeps the
// registered providers by name and, as the plugin host does, hands a request to the one it names.
package com.oplus.epona;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Epona {
    private static final Map<String, DynamicProvider> PROVIDERS = new ConcurrentHashMap<>();

    private Epona() {
    }

    public static void register(DynamicProvider provider) {
        PROVIDERS.put(provider.getName(), provider);
    }

    public static DynamicProvider findProvider(String name) {
        return PROVIDERS.get(name);
    }

    /** The host's side: null when no provider has that name. */
    public static Response call(String name, Request request) {
        DynamicProvider provider = PROVIDERS.get(name);
        return provider == null ? null : provider.onCall(request);
    }
}
