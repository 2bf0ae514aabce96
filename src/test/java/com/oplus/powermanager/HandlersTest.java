/*
 * Tests several power-manager handlers under Robolectric: the bypass-charge quick-settings tile,
 * the high-power alert, the smart-charge and charge-authentication daily alarms, and the plugin
 * content provider. Battery state goes in as sticky battery-changed broadcasts and stored
 * settings. Each is followed by idling the main looper so the handlers have reacted before the
 * assertions. The tile is bound through a fake quick-settings host built from a dynamic proxy, and
 * tearDown resets the handler singletons so state does not cross tests.
 */
package com.oplus.powermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Binder;
import android.os.IInterface;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.quicksettings.IQSService;
import android.service.quicksettings.Tile;

import com.oplus.powermanager.fuelgaue.bypasscharge.BypassChargeTile;
import com.oplus.testing.Packages;
import com.oplus.testing.Singletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import chargeauth.AuthenticationManager;
import highpowerhandler.HighPowerHandler;
import smartcharge.ChargeStatsHelper;
import smartcharge.IncomeManager;

@RunWith(RobolectricTestRunner.class)
public class HandlersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Singletons.reset(HighPowerHandler.class, IncomeManager.class, ChargeStatsHelper.class, AuthenticationManager.class);
    }

    private void battery(int plugged) {
        // Sticky, so receivers registered later, such as the tile's, still get the last state;
        // level 80 of 100 is the value charge stats record.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PRESENT, true).putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        // Runs the receivers the broadcast queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void stored(int state) {
        // Stored bypass state, 1 on and 0 off; idling lets observers of the setting run.
        Settings.System.putInt(app.getContentResolver(), "bypass_charge_state", state);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The binding that the quick-settings host makes: its service and the tile's token. */
    private static Intent hostBinding() {
        // Answers getTile with a new Tile, any boolean method with false and everything else with
        // null, which is enough for the tile service to bind and update its tile.
        IQSService host = (IQSService) Proxy.newProxyInstance(IQSService.class.getClassLoader(), new Class<?>[]{IQSService.class},
                (proxy, method, args) -> method.getName().equals("getTile") ? new Tile()
                        : method.getReturnType() == boolean.class ? Boolean.FALSE : null);
        Binder binder = new Binder() {
            // Returning the proxy from queryLocalInterface makes the stub's asInterface use it
            // directly, with no transaction.
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return host;
            }
        };
        Bundle extras = new Bundle();
        // The host binder goes under key service and a plain binder under token, the extras a tile
        // service reads from its bind intent.
        extras.putBinder("service", binder);
        extras.putBinder("token", new Binder());
        return new Intent().putExtras(extras);
    }

    private Tile bind() {
        ServiceController<BypassChargeTile> controller = Robolectric.buildService(BypassChargeTile.class).create();
        controller.get().onBind(hostBinding());
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lets the tile finish its first update before its Tile is returned.
        return controller.get().getQsTile();
    }

    @Test
    public void tileStateFollowsStoredStateAndPlugType() {
        stored(1);
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        Tile tile = bind();
        // Stored on with an AC charger shows the tile active.
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        assertEquals("Bypass charging", tile.getLabel().toString());
        assertEquals(0x7f0803a5, tile.getIcon().getResId());
        stored(0);
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        // A USB charger keeps the tile available; only the stored state decides between active and
        // inactive there.
        battery(BatteryManager.BATTERY_PLUGGED_USB);
        assertEquals(Tile.STATE_INACTIVE, tile.getState());
        stored(1);
        assertEquals(Tile.STATE_ACTIVE, tile.getState());
        // Plug type 0, no charger, makes the tile unavailable whatever is stored.
        battery(0);
        assertEquals(Tile.STATE_UNAVAILABLE, tile.getState());
    }

    @Test
    public void tileClickTurnsOffAtOnceAndOnAfterHalfASecond() {
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        stored(1);
        ServiceController<BypassChargeTile> controller = Robolectric.buildService(BypassChargeTile.class).create();
        controller.get().onBind(hostBinding());
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking while on stores 0 at once.
        controller.get().onClick();
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "bypass_charge_state", -1));
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().onClick();
        // Clicking while off waits 500 ms: at 499 ms the state is still 0, and at 500 ms it
        // becomes 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), "bypass_charge_state", -1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), "bypass_charge_state", -1));
    }

    private Notification awaitNotification() throws InterruptedException {
        // Polls in real time up to 40 times at 50 ms, about 2 s, then returns the first
        // notification or null.
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        for (int i = 0; i < 40 && shadowOf(nm).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
    }

    @Test
    public void highPowerAlertNamesTheAppsAndNoBundleNamesNone() throws Exception {
        // A broadcast without the high_power bundle posts no notification.
        app.sendBroadcast(new Intent("oplus.intent.action.HIGH_POWER"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(awaitNotification());

        Packages.install("com.a", 10001, "Maps");
        Packages.install("com.b", 10002, "Camera");
        Bundle alert = new Bundle();
        // Package names in order; the text joins their labels with a comma and space, giving Maps,
        // Camera.
        alert.putStringArrayList("high_power_apps", new ArrayList<>(Arrays.asList("com.a", "com.b")));
        app.sendBroadcast(new Intent("oplus.intent.action.HIGH_POWER").putExtra("high_power", alert));
        shadowOf(Looper.getMainLooper()).idle();
        Notification notification = awaitNotification();
        assertEquals("Maps, Camera", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private String alarmAction() {
        // Action of the next scheduled alarm's intent; each daily job is expected to schedule its
        // next run under its own action.
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getAction();
    }

    @Test
    public void smartChargeAlarmsDoTheirDailyWork() {
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        // The income alarm counts one income day and records the battery level, 80, from the
        // sticky broadcast.
        app.sendBroadcast(new Intent("com.oplus.app.smart.charge.income.one.day"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, app.getSharedPreferences("smart_charge", 0).getInt("income_days", 0));
        SharedPreferences stats = app.getSharedPreferences("charge_stats", 0);
        assertEquals(80, stats.getInt("last_level", -1));
        assertEquals("com.oplus.app.smart.charge.income.one.day", alarmAction());

        // The authentication alarm marks the device authenticated.
        app.sendBroadcast(new Intent("com.oplus.app.charge.authentication.per.day"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSharedPreferences("charge_auth", 0).getBoolean("authenticated", false));
        assertEquals("com.oplus.app.charge.authentication.per.day", alarmAction());
    }

    @Test
    public void unknownAlarmActionDoesNothing() {
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        // Explicit to the alarm receiver, so only the unknown action keeps it from doing work.
        Intent unknown = new Intent("com.oplus.app.smart.charge.other").setClass(app,
                com.oplus.powermanager.smartCharge.SmartChargeAlarmReceiver.class);
        app.sendBroadcast(unknown);
        shadowOf(Looper.getMainLooper()).idle();
        // The unknown action schedules no alarm and records no level.
        assertNull(shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm());
        assertFalse(app.getSharedPreferences("charge_stats", 0).contains("last_level"));
    }

    @Test
    public void pluginProviderAnswersUnderItsAuthority() {
        // A query with no projection; the first column of the first row holds the provider's
        // authority.
        Uri uri = Uri.parse("content://com.oplus.powermanager.provider.PluginProvider");
        try (Cursor cursor = app.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("com.oplus.powermanager.provider.PluginProvider", cursor.getString(0));
        }
    }
}
