package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Performance mode and BM apps: while the high-performance mode is on, a BM app in the
 * foreground gets the bench boost and any other app loses it. The BM list is the comma-separated
 * Settings.System "performance_mode_bm_list".
 */
public class PerformanceModeHelper {
    private static final String SETTING_BM_LIST = "performance_mode_bm_list";
    private static volatile PerformanceModeHelper sInstance;
    private final Context mContext;
    private final CallUtil mCallUtil = new CallUtil();
    private volatile Set<String> mBmList = Collections.emptySet();

    public static PerformanceModeHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PerformanceModeHelper.class) {
                if (sInstance == null) {
                    sInstance = new PerformanceModeHelper(context);
                }
            }
        }
        return sInstance;
    }

    private PerformanceModeHelper(Context context) {
        mContext = context;
        updateBMList();
    }

    /** Reloads the BM list. */
    public void updateBMList() {
        String raw = Settings.System.getString(mContext.getContentResolver(), SETTING_BM_LIST);
        mBmList = TextUtils.isEmpty(raw) ? Collections.emptySet() : new HashSet<>(Arrays.asList(raw.split(",")));
    }

    /** An app change, "cur_pkg" the app now in the foreground; null is no change. */
    public void handleAppChange(Bundle data) {
        if (data == null || Settings.System.getInt(mContext.getContentResolver(), BenchBoostHelper.SETTING_PERFORMANCE_MODE, 0) != 1) {
            return;
        }
        if (mBmList.contains(data.getString("cur_pkg"))) {
            mCallUtil.enableBenchBoost();
        } else {
            mCallUtil.disableBenchBoost();
        }
    }
}
