/*
 * Registers a fake installed app, with a package name, uid and label, in Robolectric's package
 * manager for tests.
 */
package com.oplus.testing;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

/** Installs an app with a uid and a label in Robolectric's package manager. */
public final class Packages {
    private Packages() {
    }

    public static void install(String pkg, int uid, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        // Setting nonLocalizedLabel makes the label load as given, without any string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }
}
