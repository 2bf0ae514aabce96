// Stand-in for the vendor framework's activity manager extension (the host; outside code that
// can't be had): it keeps the registered app-start controller, and notifyAppStart is the
// platform's side that reports an app start to it.
package android.app;

import com.oplus.app.OplusAppStartController;

public class OplusActivityManager {
    private static volatile OplusAppStartController sController;

    public OplusActivityManager() {
    }

    public void setAppStartMonitorController(OplusAppStartController controller) {
        sController = controller;
    }

    public static void notifyAppStart(String packageName, int userId) {
        OplusAppStartController controller = sController;
        if (controller != null) {
            controller.onAppStart(packageName, userId);
        }
    }
}
