/*
 * Starts each entry point of the app under Robolectric and prints one line about the state it
 * reaches. Plugin applications come in through @Config, the service through a ServiceController,
 * and activities through buildActivity(...).setup(). Receivers are reached by sending broadcasts
 * and draining the main looper. ask wraps one command string in a Bundle, calls the named provider
 * and turns the reply bundle into text for printing. Each test stands alone and prints instead of
 * asserting.
 */
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.service.notification.StatusBarNotification;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.abnormalmanager.AbnormalConfig;
import com.oplus.abnormalmanager.AbnormalManagerService;
import com.oplus.battery.R;
import com.oplus.battery.restrict_dynamicfeature.RestrictApplication;
import com.oplus.battery.secret_dynamicfeature.SecretApplication;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.performance.TransparentActivity;
import com.oplus.powermanager.fuelgaue.PowerInspectIgnoreActivity;
import com.oplus.powermanager.fuelgaue.VideoEnduringModeActivity;
import com.oplus.powermanager.fuelgaue.bypasscharge.BypassChargeTile;
import com.oplus.powermanager.powersave.PowerSaveTileService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * The start: Robolectric is the host here. Each method starts one entry point the way Android or
 * the plugin host starts it and prints one line with what it now holds.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Puts command under key in a fresh Bundle and sends it to the named provider. String.valueOf
     * prints a null reply bundle as "null" instead of throwing.
     */
    private static String ask(String provider, String key, String command) {
        Bundle data = new Bundle();
        data.putString(key, command);
        return String.valueOf(Epona.call(provider, new Request(data)).getBundle());
    }

    /**
     * Robolectric creates SecretApplication as the test's application before the body runs, so the
     * lookups below read what that start left registered.
     */
    @Test
    @Config(application = SecretApplication.class)
    public void secretPlugin() {
        System.out.println("SecretApplication: Epona holds " + Epona.findProvider("BMMonitorRouteServer").getName()
                + " and " + Epona.findProvider("CommonRouteServer").getName()
                + "; isIntoBMScene answers " + ask("BMMonitorRouteServer", "bm_hostcall_command", "isIntoBMScene"));
    }

    /**
     * Same pattern as secretPlugin, with RestrictApplication as the application and one provider
     * looked up and asked.
     */
    @Test
    @Config(application = RestrictApplication.class)
    public void restrictPlugin() {
        System.out.println("RestrictApplication: Epona holds " + Epona.findProvider("RestrictPlugin").getName()
                + "; noteConnectionChange answers " + ask("RestrictPlugin", "command", "noteConnectionChange"));
    }

    @Test
    public void abnormalService() {
        // create() drives only onCreate, so onStartCommand is called by hand with a null intent,
        // flags 0 and start id 1; its return value is printed as is.
        ServiceController<AbnormalManagerService> service = Robolectric.buildService(AbnormalManagerService.class).create();
        int sticky = service.get().onStartCommand(null, 0, 1);
        System.out.println("AbnormalManagerService: started (onStartCommand " + sticky + "), config show type "
                + AbnormalConfig.getInstance().getShowType() + ", dialog interval "
                + AbnormalConfig.getInstance().getDialogInterval() + " ms");
        // destroy() drives onDestroy, closing the lifecycle that create() began.
        service.destroy();
    }

    @Test
    public void screens() {
        // Builds the intent the system sends when a quick-settings tile is long-pressed, with the
        // power-save tile's component as EXTRA_COMPONENT_NAME.
        Intent longPress = new Intent("android.service.quicksettings.action.QS_TILE_PREFERENCES").putExtra(
                Intent.EXTRA_COMPONENT_NAME, new ComponentName(RuntimeEnvironment.getApplication(), PowerSaveTileService.class));
        Activity transparent = Robolectric.buildActivity(TransparentActivity.class, longPress).setup().get();
        // getNextStartedActivity returns the intent the activity launched during setup;
        // isFinishing then shows whether it closed itself after forwarding.
        System.out.println("TransparentActivity: power-save tile opens "
                + Shadows.shadowOf(transparent).getNextStartedActivity().getComponent().getShortClassName()
                + ", finishing " + transparent.isFinishing());
        Activity ignore = Robolectric.buildActivity(PowerInspectIgnoreActivity.class).setup().get();
        RecyclerView list = ignore.findViewById(R.id.ignore_list);
        System.out.println("PowerInspectIgnoreActivity: lists " + list.getAdapter().getItemCount() + " ignored apps");
        VideoEnduringModeActivity video = Robolectric.buildActivity(VideoEnduringModeActivity.class).setup().get();
        System.out.println("VideoEnduringModeActivity: shows "
                + video.getSupportFragmentManager().findFragmentById(0x7f09019d).getClass().getSimpleName());
    }

    @Test
    public void handlers() throws InterruptedException {
        BypassChargeTile tile = Robolectric.buildService(BypassChargeTile.class).create().get();
        // onStartListening is the call a tile gets when it becomes visible, and it comes before
        // the tile's label and state are read.
        tile.onStartListening();
        System.out.println("BypassChargeTile: " + tile.getQsTile().getLabel() + ", state " + tile.getQsTile().getState());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.oplus.app.smart.charge.income.one.day"));
        // The broadcast is only queued; idling the main looper runs the receiver before the alarm
        // manager's schedule is checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("SmartChargeAlarmReceiver: next alarm set "
                + (Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm() != null));
        Bundle alert = new Bundle();
        // An ArrayList copy is needed because putStringArrayList takes an ArrayList and List.of
        // returns an immutable list of another type; the one package is nested under "high_power".
        alert.putStringArrayList("high_power_apps", new java.util.ArrayList<>(java.util.List.of("com.example")));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("oplus.intent.action.HIGH_POWER").putExtra("high_power", alert));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Waits at most 40 × 50 ms = 2 s for any notification to become active and stops as soon
        // as one is. If none appears, the loop below prints nothing.
        for (int i = 0; i < 40 && notifications.getActiveNotifications().length == 0; i++) {
            Thread.sleep(50);
        }
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            System.out.println("HighPowerReceiver: HighPowerHandler posted \"" + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE)
                    + ": " + posted.getNotification().extras.getCharSequence(Notification.EXTRA_TEXT) + "\"");
        }
        // The null projection and selection ask for the provider's default answer. moveToFirst
        // must come before getString(0), and try-with-resources closes the cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.oplus.powermanager.provider.PluginProvider"), null, null, null, null)) {
            cursor.moveToFirst();
            System.out.println("PluginProvider: answers as " + cursor.getString(0));
        }
    }
}
