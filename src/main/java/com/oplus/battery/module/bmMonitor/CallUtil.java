package com.oplus.battery.module.bmMonitor;

import android.os.SystemProperties;

/**
 * The call util: switches the live bench boost through the system property the platform's
 * performance service reads.
 */
public class CallUtil {
    static final String PROP_BENCH_BOOST = "sys.oplus.bench_boost";

    public CallUtil() {
    }

    public void enableBenchBoost() {
        SystemProperties.set(PROP_BENCH_BOOST, "1");
    }

    public void disableBenchBoost() {
        SystemProperties.set(PROP_BENCH_BOOST, "0");
    }
}
