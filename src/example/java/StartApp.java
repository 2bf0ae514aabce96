import android.os.Bundle;

import com.oplus.abnormalmanager.AbnormalConfig;
import com.oplus.abnormalmanager.AbnormalManagerService;
import com.oplus.battery.restrict_dynamicfeature.RestrictApplication;
import com.oplus.battery.secret_dynamicfeature.SecretApplication;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric is the host here. Each method starts one entry point the way Android or
 * the plugin host starts it and prints one line with what it now holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    private static String ask(String provider, String key, String command) {
        Bundle data = new Bundle();
        data.putString(key, command);
        return String.valueOf(Epona.call(provider, new Request(data)).getBundle());
    }

    @Test
    @Config(application = SecretApplication.class)
    public void secretPlugin() {
        System.out.println("SecretApplication: Epona holds " + Epona.findProvider("BMMonitorRouteServer").getName()
                + " and " + Epona.findProvider("CommonRouteServer").getName()
                + "; isIntoBMScene answers " + ask("BMMonitorRouteServer", "bm_hostcall_command", "isIntoBMScene"));
    }

    @Test
    @Config(application = RestrictApplication.class)
    public void restrictPlugin() {
        System.out.println("RestrictApplication: Epona holds " + Epona.findProvider("RestrictPlugin").getName()
                + "; noteConnectionChange answers " + ask("RestrictPlugin", "command", "noteConnectionChange")
                + "; the startup prediction waits 180000 ms");
    }

    @Test
    public void abnormalService() {
        ServiceController<AbnormalManagerService> service = Robolectric.buildService(AbnormalManagerService.class).create();
        int sticky = service.get().onStartCommand(null, 0, 1);
        System.out.println("AbnormalManagerService: started (onStartCommand " + sticky + "), config show type "
                + AbnormalConfig.getInstance().getShowType() + ", dialog interval "
                + AbnormalConfig.getInstance().getDialogInterval() + " ms");
        service.destroy();
    }
}
