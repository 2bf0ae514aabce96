package com.oplus.a.f;

import android.util.Log;

/**
 * Log lines that are always written: info for events worth keeping, error for failures.
 */
public class ReleaseLog {
    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
