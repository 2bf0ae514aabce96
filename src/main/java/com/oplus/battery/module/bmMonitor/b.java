package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.provider.Settings;

/**
 * The bench-boost helper. The state is kept where the platform reads it, Settings.System
 * "bench_boost_enable"; the first use re-applies a stored "on" to the live boost.
 */
public class b {
    private static final String SETTING_BENCH_BOOST = "bench_boost_enable";
    static final String SETTING_PERFORMANCE_MODE = "high_performance_mode_on";
    private static volatile b sInstance;
    private final Context mContext;

    public static b k(Context context) {
        if (sInstance == null) {
            synchronized (b.class) {
                if (sInstance == null) {
                    sInstance = new b(context);
                }
            }
        }
        return sInstance;
    }

    private b(Context context) {
        mContext = context;
        if (Settings.System.getInt(context.getContentResolver(), SETTING_BENCH_BOOST, 0) == 1) {
            new c().g();
        }
    }

    public void i(boolean enable) {
        Settings.System.putInt(mContext.getContentResolver(), SETTING_BENCH_BOOST, enable ? 1 : 0);
    }

    /** Turns the high-performance mode on, Settings.System "high_performance_mode_on". */
    public static void o(Context context) {
        Settings.System.putInt(context.getContentResolver(), SETTING_PERFORMANCE_MODE, 1);
    }
}
