// Stand-in for the platform's Epona IPC framework (outside code that can't be had): a provider
// that the plugin host reaches by its name.
package com.oplus.epona;

public interface DynamicProvider {
    String getName();

    Response onCall(Request request);

    void onCall(Request request, Call.Callback callback);
}
