package com.oplus.abnormalmanager;

import android.util.Log;

/**
 * The service's log: errors and warnings are always written, debug lines only while debug logging
 * is on ("dump ... log true").
 */
public class AbnormalLog {
    private static final String TAG = "AbnormalAppMonitor";
    private static volatile boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }
}
