package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.provider.Settings;

/**
 * The bench-boost helper. The state is kept where the platform reads it, Settings.System
 * "bench_boost_enable"; the first use re-applies a stored "on" to the live boost.
 */
public class BenchBoostHelper {
    private static final String SETTING_BENCH_BOOST = "bench_boost_enable";
    static final String SETTING_PERFORMANCE_MODE = "high_performance_mode_on";
    private static volatile BenchBoostHelper sInstance;
    private final Context mContext;

    public static BenchBoostHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BenchBoostHelper.class) {
                if (sInstance == null) {
                    sInstance = new BenchBoostHelper(context);
                }
            }
        }
        return sInstance;
    }

    private BenchBoostHelper(Context context) {
        mContext = context;
        if (Settings.System.getInt(context.getContentResolver(), SETTING_BENCH_BOOST, 0) == 1) {
            new CallUtil().enableBenchBoost();
        }
    }

    public void setBenchBoostEnable(boolean enable) {
        Settings.System.putInt(mContext.getContentResolver(), SETTING_BENCH_BOOST, enable ? 1 : 0);
    }

    /** Turns the high-performance mode on, Settings.System "high_performance_mode_on". */
    public static void enablePerformanceMode(Context context) {
        Settings.System.putInt(context.getContentResolver(), SETTING_PERFORMANCE_MODE, 1);
    }
}
