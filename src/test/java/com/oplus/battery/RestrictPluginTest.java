/*
 * Exercises the restrict plugin through its Epona provider RestrictPlugin, run under
 * RestrictApplication so the plugin registers at start. Commands go in as bundles and each must
 * answer with an empty bundle. Their effects are read back from the run-any-in-background app op,
 * the predict shared preferences and timing. Prediction runs on another thread, so tests poll or
 * sleep in real time while advancing the emulated clock. tearDown resets the two managers'
 * singletons so state does not cross tests.
 */
package com.oplus.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.oplus.battery.restrict_dynamicfeature.RestrictApplication;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;

import com.oplus.testing.Packages;
import com.oplus.testing.Singletons;

import f5.PredictManager;
import k5.RestrictManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = RestrictApplication.class)
public class RestrictPluginTest {
    private Application app;
    private SharedPreferences predict;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        predict = app.getSharedPreferences("predict", 0);
        // No active network at the start; the connection test later supplies a connected Wi-Fi
        // one.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // com.a with uid 10001, the uid its app-op mode is checked under.
        Packages.install("com.a", 10001, "A");
    }

    @After
    public void tearDown() {
        Singletons.reset(RestrictManager.class, PredictManager.class);
    }

    private int mode(String pkg, int uid) {
        // MODE_IGNORED here means the app is held back from running in the background,
        // MODE_ALLOWED that it is not.
        return app.getSystemService(AppOpsManager.class).checkOpNoThrow(AppOpsManager.OP_RUN_ANY_IN_BACKGROUND, uid, pkg);
    }

    private static void send(String command, Bundle data) {
        // The command name rides in the same bundle under the key command.
        data.putString("command", command);
        assertTrue(Epona.call("RestrictPlugin", new Request(data)).getBundle().isEmpty());
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 s of real time, then asserts once more so a
        // timeout fails the test.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void restrictList(String list) {
        // The list is comma separated; the change command makes the plugin read the setting again.
        Settings.Global.putString(app.getContentResolver(), "google_restrict_list", list);
        send("noteGoogleRestrictlistChange", new Bundle());
    }

    @Test
    public void startRegistersAndPredictsAfterThreeMinutes() throws Exception {
        assertNotNull(Epona.findProvider("RestrictPlugin"));
        // A resume one second ago gives prediction a recent app to report.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.a", System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        // Before three minutes have passed no prediction is written, even after 200 ms of real
        // time.
        Thread.sleep(200);
        assertNull(predict.getString("predicted_apps", null));
        // 180000 ms is the three minutes after which the prediction starts.
        ShadowSystemClock.advanceBy(Duration.ofMillis(180000));
        waitFor(() -> "com.a".equals(predict.getString("predicted_apps", null)));
    }

    @Test
    public void restrictListChangeRestrictsListedAndReleasesDropped() {
        // com.missing is not installed; the test expects it to be skipped without failing the
        // command.
        restrictList("com.a,com.missing");
        assertEquals(AppOpsManager.MODE_IGNORED, mode("com.a", 10001));
        // An empty list releases com.a back to MODE_ALLOWED.
        restrictList("");
        assertEquals(AppOpsManager.MODE_ALLOWED, mode("com.a", 10001));
    }

    @Test
    public void connectionChangeReleasesListedApps() {
        restrictList("com.a");
        assertEquals(AppOpsManager.MODE_IGNORED, mode("com.a", 10001));
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once a connected Wi-Fi network is active, a connection change releases the listed app.
        send("noteConnectionChange", new Bundle());
        assertEquals(AppOpsManager.MODE_ALLOWED, mode("com.a", 10001));
    }

    @Test
    public void packageChangeAppliesThatListedPackageOnlyAndNeedsAName() {
        restrictList("com.a,com.b");
        Packages.install("com.b", 10002, "B");
        // Without packagename nothing is applied, so listed com.b stays allowed until its name is
        // sent.
        send("notePackageChange", new Bundle());
        assertEquals(AppOpsManager.MODE_ALLOWED, mode("com.b", 10002));
        Bundle data = new Bundle();
        data.putString("packagename", "com.b");
        send("notePackageChange", data);
        assertEquals(AppOpsManager.MODE_IGNORED, mode("com.b", 10002));

        Packages.install("com.c", 10003, "C");
        // com.c is not listed and starts ignored; a package change leaves it as it is rather than
        // releasing it.
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OP_RUN_ANY_IN_BACKGROUND, 10003, "com.c", AppOpsManager.MODE_IGNORED);
        data.putString("packagename", "com.c");
        send("notePackageChange", data);
        assertEquals(AppOpsManager.MODE_IGNORED, mode("com.c", 10003));
    }

    @Test
    public void predictionRunsOnceFreshForcedAgainAndFollowsTheSwitch() throws Exception {
        shadowOf(app.getSystemService(UsageStatsManager.class)).addEvent("com.a", System.currentTimeMillis() - 1000, UsageEvents.Event.ACTIVITY_RESUMED);
        send("startPrediction", new Bundle());
        waitFor(() -> predict.contains("predict_time"));
        long first = predict.getLong("predict_time", 0);
        assertEquals("com.a", predict.getString("predicted_apps", null));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        // A second unforced run one second later is skipped, so predict_time keeps its first
        // value.
        send("startPrediction", new Bundle());
        Thread.sleep(200);
        assertEquals(first, predict.getLong("predict_time", 0));
        Bundle forced = new Bundle();
        forced.putBoolean("isforced", true);
        // isforced makes the prediction run again and write a later time.
        send("startPrediction", forced);
        waitFor(() -> predict.getLong("predict_time", 0) > first);

        // An update without aabaiswitch turns prediction off and clears the predicted apps; later
        // runs do nothing until the switch is sent as true.
        send("updateAABAISwitch", new Bundle());
        assertNull(predict.getString("predicted_apps", null));
        send("startPrediction", new Bundle());
        Thread.sleep(200);
        assertNull(predict.getString("predicted_apps", null));
        Bundle on = new Bundle();
        on.putBoolean("aabaiswitch", true);
        send("updateAABAISwitch", on);
        send("startPrediction", new Bundle());
        waitFor(() -> "com.a".equals(predict.getString("predicted_apps", null)));
    }
}
