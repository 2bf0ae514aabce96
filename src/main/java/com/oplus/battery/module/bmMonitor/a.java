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
public class a {
    private static final String KEY_PRE_PKG = "pre_pkg";
    private static final String KEY_CUR_PKG = "cur_pkg";
    private static final String SETTING_BOOST_MODE = "bm_boost_mode";
    private static volatile a sInstance;
    private final Context mContext;
    private volatile Set<String> mBmApps;
    private volatile Set<String> mSpecialApps;
    private volatile Set<String> mBoostScenes;
    private String mPrePkg;
    private String mCurPkg;
    /** 0 no BM dialog, 1 after the first BM event, 2 after the second. */
    private int mDialogStep = 0;
    private boolean mPreHigh = false;

    public static a a(Context context) {
        if (sInstance == null) {
            synchronized (a.class) {
                if (sInstance == null) {
                    sInstance = new a(context);
                }
            }
        }
        return sInstance;
    }

    private a(Context context) {
        mContext = context;
        n();
    }

    /** Reloads the lists from the parameter list. */
    public void n() {
        a8.a params = a8.a.e();
        mBmApps = params.g("bm_apps");
        mSpecialApps = params.g("special_apps");
        mBoostScenes = params.g("boost_scenes");
    }

    /** Whether the scene forces boost mode on first boot. */
    public boolean g(String scene) {
        return scene != null && mBoostScenes.contains(scene);
    }

    /** Keeps boost mode where the host reads it, Settings.System "bm_boost_mode". */
    public void o(Boolean boost) {
        Settings.System.putInt(mContext.getContentResolver(), SETTING_BOOST_MODE, Boolean.TRUE.equals(boost) ? 1 : 0);
    }

    private boolean isBoostMode() {
        return Settings.System.getInt(mContext.getContentResolver(), SETTING_BOOST_MODE, 0) == 1;
    }

    /** An app change: the app that left the foreground and the one that came; null is no change. */
    public synchronized void m(Bundle data) {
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
    public synchronized boolean i() {
        return entered(mSpecialApps, mPrePkg, mCurPkg) && isBoostMode();
    }

    /** Into a special scene after the pre-high flag: no BM dialog. */
    public synchronized boolean j() {
        return entered(mSpecialApps, mPrePkg, mCurPkg) && mPreHigh;
    }

    /** Out of a special scene while boost mode or the pre-high flag holds. */
    public synchronized boolean l() {
        return entered(mSpecialApps, mCurPkg, mPrePkg) && (isBoostMode() || mPreHigh);
    }

    /** Into a BM app while no BM dialog is under way. */
    public synchronized boolean h() {
        return entered(mBmApps, mPrePkg, mCurPkg) && mDialogStep == 0;
    }

    /** Out of a BM app. */
    public synchronized boolean k() {
        return entered(mBmApps, mCurPkg, mPrePkg);
    }

    public synchronized void p() {
        mPreHigh = true;
    }

    public synchronized void c() {
        mDialogStep = 1;
    }

    public synchronized void d() {
        mDialogStep = 2;
    }

    public synchronized void e() {
        mDialogStep = 0;
    }

    /** Screen off ends the BM session: the dialog step and the pre-high flag are cleared. */
    public synchronized void f() {
        mDialogStep = 0;
        mPreHigh = false;
    }
}
