/*
 * Exercises the secret plugin through two Epona providers, one for benchmark monitoring and one
 * for common commands, run under SecretApplication so both register at start. setUp stores a
 * parameter list naming one bench app, one special app and one boost scene. It has the common
 * provider reload that list and sends a screen-off event to the monitor. Tests send commands
 * through call, each named under its provider's own key, and read results from the reply bundle,
 * system settings and system properties. tearDown resets the stats, monitor and helper singletons.
 */
package com.oplus.battery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemProperties;
import android.provider.Settings;
import android.util.Log;

import com.oplus.battery.secret_dynamicfeature.SecretApplication;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import com.oplus.testing.Singletons;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = SecretApplication.class)
public class SecretPluginTest {
    /**
     * Provider names, and the bundle key each one reads its command from; the two keys differ.
     */
    private static final String BM = "BMMonitorRouteServer";
    private static final String BM_COMMAND = "bm_hostcall_command";
    private static final String COMMON = "CommonRouteServer";
    private static final String COMMON_COMMAND = "common_hostcall_command";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
        // com.bench counts as a benchmark app, com.game as a special app and boot_scene as a boost
        // scene in the tests below.
        Settings.System.putString(resolver, "bm_parameter_list",
                "{\"bm_apps\":[\"com.bench\"],\"special_apps\":[\"com.game\"],\"boost_scenes\":[\"boot_scene\"]}");
        call(COMMON, COMMON_COMMAND, "updateParameterList", new Bundle());
        // Screen off and a dismiss clear what an earlier test left in the monitor.
        call(BM, BM_COMMAND, "handleBMEventWhenScreenOff", new Bundle());
    }

    @After
    public void tearDown() {
        Singletons.reset(a8.SecretStats.class, com.oplus.battery.module.bmMonitor.BMMonitor.class,
                com.oplus.battery.module.bmMonitor.BenchBoostHelper.class,
                com.oplus.battery.module.bmMonitor.PerformanceModeHelper.class);
    }

    /**
     * A null command leaves the key unset, which tests use to check the no-command case; every
     * call must still get a response.
     */
    private static Bundle call(String provider, String key, String command, Bundle data) {
        if (command != null) {
            data.putString(key, command);
        }
        Response response = Epona.call(provider, new Request(data));
        assertNotNull(response);
        return response.getBundle();
    }

    private static boolean query(String command) {
        // Query commands answer under bm_result; a missing value reads as false.
        return call(BM, BM_COMMAND, command, new Bundle()).getBoolean("bm_result");
    }

    /**
     * An app switch from pre to cur, nested under bmapp_data_hostcall_para as the monitor expects.
     */
    private static void appChange(String pre, String cur) {
        Bundle app = new Bundle();
        app.putString("pre_pkg", pre);
        app.putString("cur_pkg", cur);
        Bundle data = new Bundle();
        data.putBundle("bmapp_data_hostcall_para", app);
        call(BM, BM_COMMAND, "setAppChangeData", data);
    }

    /**
     * A null firstBoot leaves bm_first_boot out of the request, which differs from sending false.
     */
    private static Bundle boost(boolean enable, Boolean firstBoot) {
        Bundle data = new Bundle();
        data.putBoolean("enablebb_hostcall_para", enable);
        if (firstBoot != null) {
            data.putBoolean("bm_first_boot", firstBoot);
        }
        return call(BM, BM_COMMAND, "enableBenchBoost", data);
    }

    @Test
    public void startRegistersBothProvidersAndStartsStats() {
        assertNotNull(Epona.findProvider(BM));
        assertNotNull(Epona.findProvider(COMMON));
        // Starting the plugin once counts one start in the secret_stats preferences.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("secret_stats", 0).getInt("start_count", 0));
    }

    @Test
    public void helperInitReappliesStoredBoost() {
        // With the stored switch on and the property off, helper init writes the property back to
        // 1 and replies empty.
        Settings.System.putInt(resolver, "bench_boost_enable", 1);
        SystemProperties.set("sys.oplus.bench_boost", "0");
        assertTrue(call(BM, BM_COMMAND, "BMHelperInit", new Bundle()).isEmpty());
        assertEquals("1", SystemProperties.get("sys.oplus.bench_boost"));
    }

    @Test
    public void benchBoostFollowsRequestAndFirstBootRules() {
        // A plain request sets both the stored switch and the property to match enable.
        boost(true, null);
        assertEquals(1, Settings.System.getInt(resolver, "bench_boost_enable", -1));
        assertEquals("1", SystemProperties.get("sys.oplus.bench_boost"));
        boost(false, false);
        assertEquals(0, Settings.System.getInt(resolver, "bench_boost_enable", -1));
        assertEquals("0", SystemProperties.get("sys.oplus.bench_boost"));

        // First boot in a boost scene forces boost mode, with performance mode where supported.
        SystemProperties.set("sys.oplus.bm.scene", "boot_scene");
        // enable is false here, yet the property goes to 1 because the first-boot rule wins while
        // the scene is boot_scene.
        SystemProperties.set("ro.oplus.performance_mode.support", "true");
        boost(false, true);
        assertEquals("1", SystemProperties.get("sys.oplus.bench_boost"));
        assertEquals(1, Settings.System.getInt(resolver, "bm_boost_mode", 0));
        assertEquals(1, Settings.System.getInt(resolver, "high_performance_mode_on", 0));

        // A first-boot request after the first minute is ignored.
        SystemProperties.set("sys.oplus.bm.scene", "other");
        // 61 s moves the clock past the first minute; the values set by the earlier first-boot
        // boost stay, so the property and the stored switch remain 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        assertTrue(boost(false, true).isEmpty());
        assertEquals("1", SystemProperties.get("sys.oplus.bench_boost"));
        assertEquals(1, Settings.System.getInt(resolver, "bench_boost_enable", -1));
    }

    @Test
    public void bmSceneQueriesFollowAppChangesAndDialogEvents() {
        // Switching into com.bench enters the benchmark scene.
        appChange("com.home", "com.bench");
        assertTrue(query("isIntoBMScene"));
        assertFalse(query("isOutBMScene"));
        // The first and second dialog events hold the in-scene query false until a dismiss brings
        // it back.
        call(BM, BM_COMMAND, "handleBMEventFirst", new Bundle());
        assertFalse(query("isIntoBMScene"));
        call(BM, BM_COMMAND, "handleBMEventSecond", new Bundle());
        assertFalse(query("isIntoBMScene"));
        call(BM, BM_COMMAND, "handleBMEventWhenDismiss", new Bundle());
        assertTrue(query("isIntoBMScene"));
        // Leaving com.bench turns the out query true and the in query false.
        appChange("com.bench", "com.home");
        assertTrue(query("isOutBMScene"));
        assertFalse(query("isIntoBMScene"));
    }

    @Test
    public void specialSceneQueriesFollowBoostModeAndPreHighFlag() {
        Settings.System.putInt(resolver, "bm_boost_mode", 0);
        appChange("com.home", "com.game");
        // With boost mode 0 and no pre-high flag, both special-scene queries on com.game are
        // false.
        assertFalse(query("isIntoSpecialScenenNoBMDiaOne"));
        assertFalse(query("isIntoSpecialScenenNoBMDiaTwo"));
        // The pre-high flag alone is enough for the second query; the first needs boost mode 1 as
        // well.
        call(BM, BM_COMMAND, "setPreHighFlag", new Bundle());
        assertTrue(query("isIntoSpecialScenenNoBMDiaTwo"));
        Settings.System.putInt(resolver, "bm_boost_mode", 1);
        assertTrue(query("isIntoSpecialScenenNoBMDiaOne"));
        appChange("com.game", "com.home");
        assertTrue(query("isOutSpecialScenenNoBMDia"));
        Settings.System.putInt(resolver, "bm_boost_mode", 0);
        // Screen off with boost mode 0 clears the out state.
        call(BM, BM_COMMAND, "handleBMEventWhenScreenOff", new Bundle());
        assertFalse(query("isOutSpecialScenenNoBMDia"));
    }

    @Test
    public void performanceModeBoostsListedAppsOnly() {
        Settings.System.putString(resolver, "performance_mode_bm_list", "com.bench,com.bench2");
        // Reloads the comma-separated performance-mode list from the setting.
        call(COMMON, COMMON_COMMAND, "updatePerformanceModeBMList", new Bundle());
        Settings.System.putInt(resolver, "high_performance_mode_on", 1);
        Bundle app = new Bundle();
        app.putString("cur_pkg", "com.bench2");
        Bundle data = new Bundle();
        data.putBundle("bmapp_data_hostcall_para", app);
        // With high performance mode on, a listed app turns boost on and an unlisted one turns it
        // off.
        call(BM, BM_COMMAND, "handlePerformanceModeAppChange", data);
        assertEquals("1", SystemProperties.get("sys.oplus.bench_boost"));
        app.putString("cur_pkg", "com.home");
        call(BM, BM_COMMAND, "handlePerformanceModeAppChange", data);
        assertEquals("0", SystemProperties.get("sys.oplus.bench_boost"));
    }

    @Test
    public void dynamicLogTurnsOnWithValueAndOffWithoutIt() {
        Bundle on = new Bundle();
        on.putBoolean("value", true);
        // A true value turns dynamic logging on, so each command is logged under the common tag as
        // command=name; a call without value turns it off.
        call(COMMON, COMMON_COMMAND, "setPluginDynamicLog", on);
        ShadowLog.clear();
        call(COMMON, COMMON_COMMAND, "probe", new Bundle());
        assertTrue(ShadowLog.getLogsForTag(COMMON).stream().anyMatch(l -> l.msg.equals("command=probe")));
        call(COMMON, COMMON_COMMAND, "setPluginDynamicLog", new Bundle());
        ShadowLog.clear();
        call(COMMON, COMMON_COMMAND, "probe", new Bundle());
        assertTrue(ShadowLog.getLogsForTag(COMMON).isEmpty());
    }

    @Test
    public void missingCommandOrKeyAnswersEmptyAndKeepsState() {
        // With no command, both providers answer empty.
        assertTrue(call(BM, BM_COMMAND, null, new Bundle()).isEmpty());
        assertTrue(call(COMMON, COMMON_COMMAND, null, new Bundle()).isEmpty());
        appChange("com.home", "com.bench");
        // setAppChangeData without its bundle passes null on, which keeps the last app change.
        call(BM, BM_COMMAND, "setAppChangeData", new Bundle());
        assertTrue(query("isIntoBMScene"));
    }
}
