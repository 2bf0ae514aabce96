package com.oplus.a.f;

import android.util.Log;

/**
 * Log lines that are always written: e for events worth keeping, c for failures.
 */
public class a_2 {
    public static void e(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }
}
