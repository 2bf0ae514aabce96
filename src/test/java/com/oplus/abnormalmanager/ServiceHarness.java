/*
 * Starts AbnormalManagerService the way the system does, through a Robolectric ServiceController,
 * and finds the looper of the service's own handler so tests can run its queued work. Tests call
 * start first, then install apps, send messages or post config updates. Each of these runs idle,
 * so the work it triggers has finished before the test checks results. stop destroys the service,
 * quits its looper and resets the singletons the service uses.
 */
package com.oplus.abnormalmanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oplus.testing.Singletons;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

/**
 * Starts AbnormalManagerService as Android does, installs apps for it and runs its thread.
 */
final class ServiceHarness {
    final Application app = RuntimeEnvironment.getApplication();
    final ServiceController<AbnormalManagerService> controller = Robolectric.buildService(AbnormalManagerService.class);
    AbnormalManagerService service;
    Looper looper;

    ServiceHarness start() throws ReflectiveOperationException {
        // create runs onCreate, and startCommand runs onStartCommand with flags 0 and start id 1,
        // as a system start would.
        service = controller.create().get();
        controller.startCommand(0, 1);
        // mHandler is private, so reflection reads it to reach the looper the service posts its
        // work to; idle needs that looper.
        Field handler = AbnormalManagerService.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        looper = ((Handler) handler.get(service)).getLooper();
        return this;
    }

    /** Runs the service thread, and the main thread, until both have nothing left to do now. */
    void idle() {
        // Three rounds let work that one thread posts to the other, and any reply posted back, run
        // before idle returns.
        for (int i = 0; i < 3; i++) {
            shadowOf(looper).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void stop() {
        controller.destroy();
        // Quitting stops the service's looper; the reset singletons would otherwise carry this
        // test's state into the next.
        looper.quit();
        Singletons.reset(AppDataManager.class, AbnormalConfig.class, CloudClient.class, PermissionManager.class,
                ReportRecorder.class, MonitorManager.class, AbnormalDatabase.class);
    }

    /** An installed app with a label, a version and a base.apk whose MD5 can be taken. */
    void install(String pkg, int versionCode, String... permissions) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        // With no permissions requestedPermissions stays null; with some, a flags array of the
        // same length is made, all zero.
        info.requestedPermissions = permissions.length == 0 ? null : permissions;
        if (permissions.length > 0) {
            info.requestedPermissionsFlags = new int[permissions.length];
        }
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.setVersionCode(versionCode);
        // The toast tests expect this label, for example "Label com.app".
        info.applicationInfo.nonLocalizedLabel = "Label " + pkg;
        File dir = new File(app.getCacheDir(), pkg);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "base.apk"))) {
            // The file holds the package name and version, for example com.app5 for com.app at
            // version 5, so the MD5 differs per package and version.
            out.write((pkg + versionCode).getBytes(StandardCharsets.UTF_8));
        }
        info.applicationInfo.setCodePath(dir.getPath());
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** An app store that opens package pages. */
    void installMarket() {
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = "store";
        resolve.activityInfo.name = "store.Details";
        // Only a VIEW intent for this app's own market details page resolves, to activity
        // store.Details in package store.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())), resolve);
    }

    /** Puts a config update in place, from the shipped config changed by edit, and announces it. */
    void updateConfig(ConfigEdit edit) throws Exception {
        String shipped;
        // Starts from the shipped raw config so an edit changes only the keys it puts; the update
        // broadcast makes the service reload the file written under AbnormalConfig.CONFIG_FILE.
        try (InputStream in = app.getResources().openRawResource(com.oplus.battery.R.raw.abnormal_config)) {
            shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        JSONObject config = new JSONObject(shipped);
        edit.apply(config);
        try (FileOutputStream out = new FileOutputStream(new File(service.getApplicationContext().getFilesDir(), AbnormalConfig.CONFIG_FILE))) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
        app.sendBroadcast(new Intent(MonitorManager.ACTION_CONFIG_UPDATE));
        idle();
    }

    interface ConfigEdit {
        void apply(JSONObject config) throws Exception;
    }

    void send(int what, Bundle data) {
        // A delay of 0 queues the message at once; idle then runs it.
        service.sendDelayedBundleMessage(what, data, 0);
        idle();
    }

    static Bundle bundle(Object... pairs) {
        Bundle bundle = new Bundle();
        // pairs alternate key and value; Integer and Boolean values keep their type and any other
        // value is cast to String, so an odd count or a non-String key throws.
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Integer) {
                bundle.putInt((String) pairs[i], (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean((String) pairs[i], (Boolean) value);
            } else {
                bundle.putString((String) pairs[i], (String) value);
            }
        }
        return bundle;
    }
}
