/*
 * Robolectric tests of how the abnormal-app service reacts to messages. Each test starts a
 * ServiceHarness and a local CloudServer whose URL goes into the service's setting, installs
 * "com.app" at version 5, then sends bundles with codes 52 (crash), 51 (power issue) or 50 (dialog
 * request). The checks cover dialogs, toasts, notifications, force-stops and rows in
 * AbnormalDatabase. Crash handling depends on the config's issues, on known-crash reports inserted
 * through the provider, and on the newest version the server reports.
 */
package com.oplus.abnormalmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import cloud.CloudServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AbnormalServiceNoticeTest {
    /**
     * A trace from a disallowed background service start; the first test pairs it with the config
     * issue at index 2, whose showType it changes.
     */
    private static final String BG_TRACE = "java.lang.IllegalStateException: Not allowed to start service Intent";
    /**
     * JUnit builds a new instance per test, so each test gets its own harness and server.
     */
    private final ServiceHarness h = new ServiceHarness();
    private final CloudServer server = new CloudServer();

    @Before
    public void setUp() throws Exception {
        h.start();
        // The server is started first so that its URL is in Settings.Global before any message
        // reaches the service.
        Settings.Global.putString(h.app.getContentResolver(), CloudClient.SETTING_SERVER_URL, server.start());
        h.install("com.app", 5);
    }

    @After
    public void tearDown() {
        server.stop();
        h.stop();
    }

    /**
     * Code 52 with the package, exception class, a fixed message "boom" and the trace.
     */
    private void crash(String pkg, String cls, String trace) {
        h.send(52, ServiceHarness.bundle("pkg", pkg, "cls", cls, "msg", "boom", "trace", trace));
    }

    /**
     * Null when no AlertDialog has been shown yet.
     */
    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    /**
     * Counts the event rows with this name; try-with-resources closes the cursor.
     */
    private int events(String event) {
        try (Cursor c = AbnormalDatabase.getInstance(h.app).getReadableDatabase()
                .rawQuery("SELECT COUNT(*) FROM event WHERE event=?", new String[]{event})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private boolean forceStopped(String pkg) {
        return shadowOf(h.app.getSystemService(ActivityManager.class)).isPackageForceStoppedAsUser(pkg, -1);
    }

    @Test
    public void matchedCrashIsShownAsToastDialogOrNotification() throws Exception {
        h.install("com.b", 5);
        h.install("com.c", 5);
        // showType 0 gives a toast plus a force-stop, 1 a dialog and 2 a notification; each case
        // uses its own installed package.
        h.updateConfig(c -> c.getJSONArray("issues").getJSONObject(2).put("showType", 0));
        crash("com.app", "java.lang.IllegalStateException", BG_TRACE);
        assertEquals("Label com.app stopped because it was started in the background.", ShadowToast.getTextOfLatestToast());
        assertTrue(forceStopped("com.app"));

        h.updateConfig(c -> c.getJSONArray("issues").getJSONObject(2).put("showType", 1));
        crash("com.b", "java.lang.IllegalStateException", BG_TRACE);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Label com.b has stopped", String.valueOf(shadowOf(dialog).getTitle()));
        assertEquals("Got it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        h.updateConfig(c -> c.getJSONArray("issues").getJSONObject(2).put("showType", 2));
        crash("com.c", "java.lang.IllegalStateException", BG_TRACE);
        NotificationManager nm = h.app.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        // One "crash_shown" event per shown crash, three in all.
        assertEquals(3, events("crash_shown"));
    }

    @Test
    public void securityExceptionOffersAuthorizeDialogThatGrants() throws Exception {
        // The trace names the permission that com.app requests; Allow grants it, shows a toast and
        // logs one "permission_action".
        h.install("com.cam", 5, "android.permission.CAMERA");
        crash("com.cam", "java.lang.SecurityException", "Permission Denial: requires android.permission.CAMERA");
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Allow", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the asserts.
        h.idle();
        assertEquals(PackageManager.PERMISSION_GRANTED, h.app.getPackageManager().checkPermission("android.permission.CAMERA", "com.cam"));
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        assertEquals(1, events("permission_action"));
    }

    @Test
    public void thirdCrashWithinUpgradeDaysOffersTheNewerVersion() throws Exception {
        // A market app is installed and the server reports version 6 against the installed 5.
        h.installMarket();
        server.setNewestVersion("com.app", "App", 6, "6.0", 1000L);
        // The first two crashes show no dialog; the third shows the update offer, force-stops the
        // app and leaves one record.
        for (int i = 0; i < 2; i++) {
            crash("com.app", "java.lang.NullPointerException", "at com.app.Main");
            assertNull(latestDialog());
        }
        crash("com.app", "java.lang.NullPointerException", "at com.app.Main");
        AlertDialog dialog = latestDialog();
        assertNotNull(dialog);
        assertEquals("A newer version of Label com.app is available and may fix this.", message(dialog));
        assertTrue(forceStopped("com.app"));
        assertEquals(1, AppDataManager.getInstance().queryRecord("pkg=?", new String[]{"com.app"}).getCount());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        h.idle();
        assertEquals("market://details?id=com.app", shadowOf(h.app).getNextStartedActivity().getDataString());
    }

    private void reportKnownCrash() {
        // The key reason Main\.run lines up with the trace "at com.app.Main.run" that
        // knownCrashDialogs sends.
        reportKnownCrash("NullPointerException", "Main\\.run");
    }

    private void reportKnownCrash(String faultReason, String keyReason) {
        ContentValues row = new ContentValues();
        row.put("packageName", "com.app");
        // The row describes com.app version 5 on this SDK release, as installed in setUp.
        row.put("appVersionCode", "5");
        row.put("androidSdk", Build.VERSION.RELEASE);
        row.put("osVersion", "0");
        row.put("faultReason", faultReason);
        row.put("keyReason", keyReason);
        h.app.getContentResolver().insert(ProviderUris.REPORT_URI, row);
    }

    /**
     * Counts only dialogs shown during this call, e.g. 3 crashes showing 2 dialogs return 2.
     */
    private int knownCrashDialogs(int crashes) {
        int before = ShadowDialog.getShownDialogs().size();
        for (int i = 0; i < crashes; i++) {
            crash("com.app", "java.lang.NullPointerException", "at com.app.Main.run");
        }
        return ShadowDialog.getShownDialogs().size() - before;
    }

    @Test
    public void knownCrashDialogShowsTwicePerVersion() {
        reportKnownCrash();
        // Three crashes give two dialogs: the known-crash dialog shows at most twice for this
        // version.
        assertEquals(2, knownCrashDialogs(3));
        assertEquals("Label com.app keeps stopping. If Label com.app stops again, try clearing its data or reinstalling it.",
                message(latestDialog()));
    }

    @Test
    public void knownSecurityCrashWithNoConfigIssueKeepsTheServiceRunning() throws Exception {
        // A SecurityException with a known report but no config issue leaves record state 1, and
        // the service still answers a code 50 request.
        h.install("com.app", 5, "android.permission.CAMERA");
        reportKnownCrash("SecurityException", "Denial");
        crash("com.app", "java.lang.SecurityException", "Permission Denial: storage");
        assertEquals(1, AppDataManager.getInstance().queryRecord("pkg=?", new String[]{"com.app"}).getState());
        h.send(50, ServiceHarness.bundle("pkg", "com.app", "content", "uses much power"));
        assertEquals("Label com.app uses much power", message(latestDialog()));
    }

    @Test
    public void updateDialogShowsThreeTimesInSevenDays() throws Exception {
        reportKnownCrash();
        server.setNewestVersion("com.app", "App", 6, "6.0", 1000L);
        // With a newer version on the server, four crashes give three dialogs.
        assertEquals(3, knownCrashDialogs(4));
        // Eight days later: the stored dialog times move back by eight days.
        long days8 = Duration.ofDays(8).toMillis();
        AbnormalDatabase.getInstance(h.app).getWritableDatabase().execSQL(
                "UPDATE dialog SET firstTimeBDialog=firstTimeBDialog-?, secondTimeBDialog=secondTimeBDialog-?, thirdTimeBDialog=thirdTimeBDialog-?",
                new Object[]{days8, days8, days8});
        // Once all three stored times are more than seven days old, one crash shows a dialog
        // again.
        assertEquals(1, knownCrashDialogs(1));
    }

    @Test
    public void powerIssueOfType7ShowsOnlyAtZeroTimesAndType6Always() throws Exception {
        h.install("com.b", 5);
        h.install("com.c", 5);
        int before = ShadowDialog.getShownDialogs().size();
        // Type 7 with times 1 shows nothing; with times 0 it shows a dialog and stores the issue
        // with code 3.
        h.send(51, ServiceHarness.bundle("pkg", "com.app", "title", "Drain", "content", " wakes", "type", 7, "times", 1, "code", 3));
        assertEquals(before, ShadowDialog.getShownDialogs().size());
        h.send(51, ServiceHarness.bundle("pkg", "com.b", "title", "Drain", "content", " wakes", "type", 7, "times", 0, "code", 3));
        // The quoted label followed by the content, e.g. "Label com.b" and " wakes".
        assertEquals("\"Label com.b\" wakes", message(latestDialog()));
        try (Cursor c = AbnormalDatabase.getInstance(h.app).getReadableDatabase()
                .rawQuery("SELECT code, type FROM issue WHERE pkg=?", new String[]{"com.b"})) {
            assertTrue(c.moveToFirst());
            assertEquals(3, c.getInt(0));
        }
        // Type 6 shows even with times 4, so two "power_issue" events are logged.
        h.send(51, ServiceHarness.bundle("pkg", "com.c", "title", "Drain", "content", " drains", "type", 6, "times", 4));
        assertEquals("\"Label com.c\" drains", message(latestDialog()));
        assertEquals(2, events("power_issue"));
    }

    @Test
    public void showDialogRequestUsesTheConfigTexts() {
        h.send(50, ServiceHarness.bundle("pkg", "com.app", "content", "uses much power"));
        AlertDialog dialog = latestDialog();
        // The label, a space, then the content.
        assertEquals("Label com.app uses much power", message(dialog));
        assertEquals("Got it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(1, events("dialog_shown"));
    }

    @Test
    public void serverCheckShowsTheListedIssueAndKeepsTheReply() throws Exception {
        server.addIssue("com.app", 5, 6, "drains the battery in the background", "wakelock");
        // Code 10 after no delay; idle runs it, then the server's issue text is shown and the
        // reply kept for version 5.
        h.service.sendDelayedMessage(10, "com.app", 0);
        h.idle();
        assertEquals("Label com.app drains the battery in the background", message(latestDialog()));
        assertTrue(AppDataManager.getInstance().hasServerResult("com.app", 5));
    }

    @Test
    public void emptyBundleFieldStopsTheHandlers() {
        h.installMarket();
        // An empty trace, title or content each stop their handler: no dialog, toast, force-stop
        // or record.
        crash("com.app", "java.lang.IllegalStateException", "");
        h.send(51, ServiceHarness.bundle("pkg", "com.app", "title", "", "content", " drains", "type", 6));
        h.send(50, ServiceHarness.bundle("pkg", "com.app", "content", ""));
        assertNull(latestDialog());
        assertNull(ShadowToast.getLatestToast());
        assertFalse(forceStopped("com.app"));
        assertNull(AppDataManager.getInstance().queryRecord("pkg=?", new String[]{"com.app"}));
    }
}
