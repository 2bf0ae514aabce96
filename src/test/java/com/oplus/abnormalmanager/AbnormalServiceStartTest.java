/*
 * Drives AbnormalManagerService through a shared ServiceHarness under Robolectric. Each test
 * starts with the service created and started and com.app installed at version 5. It then checks
 * one behaviour through broadcasts, harness messages, config updates, a local cloud server or dump
 * arguments. The harness's stop resets singleton state after every test, so records, config and
 * server results written in one test do not reach the next.
 */
package com.oplus.abnormalmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.OplusActivityManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Settings;

import cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AbnormalServiceStartTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh harness, controller
     * and service.
     */
    private final ServiceHarness h = new ServiceHarness();

    @Before
    public void setUp() throws Exception {
        h.start();
        // Version 5 is the version that hasServerResult and the cloud server's issue are keyed on
        // below.
        h.install("com.app", 5);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void startListensAndStaysSticky() {
        // 1 is Service.START_STICKY, so the service asks the system to restart it after it is
        // killed.
        assertEquals(1, h.service.onStartCommand(null, 0, 1));
        assertTrue(shadowOf(h.app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(Intent.ACTION_PACKAGE_REMOVED)));
        assertTrue(shadowOf(h.app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(MonitorManager.ACTION_CRASH)));
        // The shipped config leaves force-third-kit off, and the service has written that to the
        // system setting as 0 by now; -1 would mean the setting was never written.
        assertEquals(0, Settings.System.getInt(h.app.getContentResolver(), "abnormal_force_third_kit", -1));
        // Destroying unregisters the crash receiver; create then runs again, so the service is
        // created again before tearDown destroys it.
        h.controller.destroy();
        assertFalse(shadowOf(h.app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.intentFilter.hasAction(MonitorManager.ACTION_CRASH)));
        h.controller.create();
    }

    /**
     * Sends the package-removed broadcast for com.app; replacing true is an update in place, false
     * a real uninstall.
     */
    private void removed(boolean replacing) {
        Intent intent = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.app"));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        h.app.sendBroadcast(intent);
        h.idle();
    }

    @Test
    public void uninstallDeletesAppDataWhileUpdateKeepsIt() {
        AppDataManager dm = AppDataManager.getInstance();
        dm.insertRecord(new AbnormalRecord("com.app", 2, 1L, 2L, 0L, 5, "md5", 0));
        dm.saveServerResult("com.app", "{\"match\":\"0\"}", false);
        // An update keeps both the record and the kept server result for version 5, while the
        // later uninstall removes both.
        removed(true);
        assertNotNull(dm.queryRecord("pkg=?", new String[]{"com.app"}));
        assertTrue(dm.hasServerResult("com.app", 5));
        removed(false);
        assertNull(dm.queryRecord("pkg=?", new String[]{"com.app"}));
        assertFalse(dm.hasServerResult("com.app", 5));
    }

    @Test
    public void configUpdateReloadsTheConfig() throws Exception {
        assertEquals(1, AbnormalConfig.getInstance().getShowType());
        // Writes showType 0 and forceThirdKit true into the config file and announces the update;
        // the getters and the setting then show the reloaded values.
        h.updateConfig(c -> c.put("showType", 0).put("forceThirdKit", true));
        assertEquals(0, AbnormalConfig.getInstance().getShowType());
        assertEquals(1, Settings.System.getInt(h.app.getContentResolver(), "abnormal_force_third_kit", -1));
    }

    @Test
    public void reportsForAPackageWaitForTheEndOfItsSuppression() throws Exception {
        h.updateConfig(c -> c.put("showType", 0));
        // Message 51 with showType 0 shows a toast built from the quoted app label and the
        // content; the title does not appear in it.
        h.send(51, ServiceHarness.bundle("pkg", "com.app", "title", "Drain", "content", " drains", "type", 6));
        assertEquals("\"Label com.app\" drains", ShadowToast.getTextOfLatestToast());
        // A second report for the same package inside the suppression window is dropped, so the
        // count stays at 1.
        h.send(51, ServiceHarness.bundle("pkg", "com.app", "title", "Drain", "content", " again", "type", 6));
        assertEquals(1, ShadowToast.shownToastCount());
        // After 60 s of clock time the suppression for com.app has ended, so the next report shows
        // as a second toast.
        ShadowSystemClock.advanceBy(Duration.ofMillis(60000));
        h.idle();
        h.send(51, ServiceHarness.bundle("pkg", "com.app", "title", "Drain", "content", " again", "type", 6));
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("\"Label com.app\" again", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads the result column kept for com.app straight from the server table, or null when no row
     * exists.
     */
    private String keptResult() {
        try (Cursor cursor = AbnormalDatabase.getInstance(h.app).getReadableDatabase().query(AbnormalDatabase.TABLE_SERVER,
                new String[]{"result"}, "pkg=?", new String[]{"com.app"}, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Test
    public void appStartAsksTheServerOnceForAVersion() throws Exception {
        CloudServer server = new CloudServer();
        // Points the client at the local server through the global setting before any app start is
        // announced.
        Settings.Global.putString(h.app.getContentResolver(), CloudClient.SETTING_SERVER_URL, server.start());
        try {
            OplusActivityManager.notifyAppStart("com.app", 0);
            h.idle();
            // The first start asks the server, which lists nothing yet for version 5, and keeps
            // its answer.
            assertEquals("{\"match\":\"0\"}", keptResult());
            // The server now lists an issue for the same version; the kept result spares a second ask.
            server.addIssue("com.app", 5, 6, "drains", "wakelock");
            OplusActivityManager.notifyAppStart("com.app", 0);
            h.idle();
            assertEquals("{\"match\":\"0\"}", keptResult());
        } finally {
            server.stop();
        }
    }

    @Test
    public void dumpTogglesDebugLogging() {
        PrintWriter writer = new PrintWriter(new StringWriter());
        // Passing log true switches AbnormalLog debug output on; the log is cleared after the
        // switch so only the probe line is counted.
        h.service.dump(new FileDescriptor(), writer, new String[]{"log", "true"});
        ShadowLog.clear();
        AbnormalLog.d("T", "debug line");
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        h.service.dump(new FileDescriptor(), writer, new String[]{"log", "false"});
        ShadowLog.clear();
        AbnormalLog.d("T", "debug line");
        assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
    }
}
