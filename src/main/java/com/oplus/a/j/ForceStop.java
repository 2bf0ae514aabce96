package com.oplus.a.j;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

/**
 * Force-stops a package for a user (-1 for all users) through the framework.
 */
public class ForceStop {
    public static void forceStopPackage(Context context, int userId, String packageName, String reason) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        Log.i("ForceStop", "force stop " + packageName + " user " + userId + " for " + reason);
        am.forceStopPackageAsUser(packageName, userId);
    }
}
