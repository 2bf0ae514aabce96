package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Set;

/**
 * The benchmark (BM) monitor. It keeps the foreground app change, the BM dialog step and the
 * pre-high flag that the host reports, and answers the scene queries from them and from the
 * parameter list: "bm_apps" are the benchmark apps, "special_apps" the apps whose scene shows no
 * BM dialog, "boost_scenes" the scenes that force boost mode on first boot.
 */
public class BMMonitor {
    private static final String KEY_PRE_PKG = "pre_pkg";
    private static final String KEY_CUR_PKG = "cur_pkg";
    private static final String SETTING_BOOST_MODE = "bm_boost_mode";
    private static volatile BMMonitor sInstance;
    private final Context mContext;
    private volatile Set<String> mBmApps;
    private volatile Set<String> mSpecialApps;
    private volatile Set<String> mBoostScenes;
    private String mPrePkg;
    private String mCurPkg;
    /** 0 no BM dialog, 1 after the first BM event, 2 after the second. */
    private int mDialogStep = 0;
    private boolean mPreHigh = false;

    public static BMMonitor getInstance(Context context) {
        if (sInstance == null) {
            synchronized (BMMonitor.class) {
                if (sInstance == null) {
                    sInstance = new BMMonitor(context);
                }
            }
        }
        return sInstance;
    }

    private BMMonitor(Context context) {
        mContext = context;
        updateParameterList();
    }

    /** Reloads the lists from the parameter list. */
    public void updateParameterList() {
        a8.SecretStats params = a8.SecretStats.getInstance();
        mBmApps = params.getValues("bm_apps");
        mSpecialApps = params.getValues("special_apps");
        mBoostScenes = params.getValues("boost_scenes");
    }

    /** Whether the scene forces boost mode on first boot. */
    public boolean isBoostScene(String scene) {
        return scene != null && mBoostScenes.contains(scene);
    }

    /** Keeps boost mode where the host reads it, Settings.System "bm_boost_mode". */
    public void setBoostMode(Boolean boost) {
        Settings.System.putInt(mContext.getContentResolver(), SETTING_BOOST_MODE, Boolean.TRUE.equals(boost) ? 1 : 0);
    }

    private boolean isBoostMode() {
        return Settings.System.getInt(mContext.getContentResolver(), SETTING_BOOST_MODE, 0) == 1;
    }

    /** An app change: the app that left the foreground and the one that came; null is no change. */
    public synchronized void setAppChangeData(Bundle data) {
        if (data == null) {
            return;
        }
        mPrePkg = data.getString(KEY_PRE_PKG);
        mCurPkg = data.getString(KEY_CUR_PKG);
    }

    private static boolean entered(Set<String> apps, String pre, String cur) {
        return cur != null && apps.contains(cur) && (pre == null || !apps.contains(pre));
    }

    /** Into a special scene while boost mode is on: no BM dialog. */
    public synchronized boolean isIntoSpecialSceneNoBMDiaOne() {
        return entered(mSpecialApps, mPrePkg, mCurPkg) && isBoostMode();
    }

    /** Into a special scene after the pre-high flag: no BM dialog. */
    public synchronized boolean isIntoSpecialSceneNoBMDiaTwo() {
        return entered(mSpecialApps, mPrePkg, mCurPkg) && mPreHigh;
    }

    /** Out of a special scene while boost mode or the pre-high flag holds. */
    public synchronized boolean isOutSpecialSceneNoBMDia() {
        return entered(mSpecialApps, mCurPkg, mPrePkg) && (isBoostMode() || mPreHigh);
    }

    /** Into a BM app while no BM dialog is under way. */
    public synchronized boolean isIntoBMScene() {
        return entered(mBmApps, mPrePkg, mCurPkg) && mDialogStep == 0;
    }

    /** Out of a BM app. */
    public synchronized boolean isOutBMScene() {
        return entered(mBmApps, mCurPkg, mPrePkg);
    }

    public synchronized void setPreHighFlag() {
        mPreHigh = true;
    }

    public synchronized void handleBMEventFirst() {
        mDialogStep = 1;
    }

    public synchronized void handleBMEventSecond() {
        mDialogStep = 2;
    }

    public synchronized void handleBMEventWhenDismiss() {
        mDialogStep = 0;
    }

    /** Screen off ends the BM session: the dialog step and the pre-high flag are cleared. */
    public synchronized void handleBMEventWhenScreenOff() {
        mDialogStep = 0;
        mPreHigh = false;
    }
}
