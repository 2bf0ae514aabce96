// Stand-in for the vendor framework's app-start controller (the host; outside code that can't be
// had): the platform reports each app start to the controller registered with
// OplusActivityManager through it.
package com.oplus.app;

public abstract class OplusAppStartController {
    public abstract void onAppStart(String packageName, int userId);
}
