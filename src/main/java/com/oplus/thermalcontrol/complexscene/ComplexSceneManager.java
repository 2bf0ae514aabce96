/*
 * Tracks the visible windows as one singleton, split into float-window, split-screen and
 * full-screen stats, along with the current and previous focused window. initWindowInfos rebuilds
 * all three stats from a snapshot of visible windows. noteWindowInfosChange and
 * updateCurFocusedWindowInfo then apply incremental changes to that state. onCreate has to run
 * first: it takes the snapshot and registers the observer, and when no focused window is found it
 * registers a one-shot callback that repeats the snapshot. Getters hand out unmodifiable lists,
 * and the split-screen queries fall back to SceneAdapter when the split stats are empty.
 */
package com.oplus.thermalcontrol.complexscene;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControlUtils.WindowInfo;
import com.oplus.thermalcontrol.complexscene.stats.FloatWindowStats;
import com.oplus.thermalcontrol.complexscene.stats.FullScreenStats;
import com.oplus.thermalcontrol.complexscene.stats.SplitScreenStats;

import affair.AffairCallback;
import affair.AffairManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import log.Logger;

public class ComplexSceneManager {
    private static final String TAG = "Thermal.ComplexSceneManager";

    public static final boolean DEBUG = false;

    public static final int WINDOW_TYPE_FULL_SCREEN = 1;
    public static final int WINDOW_TYPE_FLOAT_WINDOW = 2;
    public static final int WINDOW_TYPE_SPLIT_SCREEN = 3;

    /**
     * volatile so that double-checked locking in getInstance never publishes a half-built
     * instance.
     */
    private volatile static ComplexSceneManager sComplexSceneManager;

    private UserPresentAffairCallback mUserPresentCallback;
    private final Context mContext;
    private final ThermalControlUtils mUitls;
    private final ComplexSceneObserver mComplexSceneObserver = new ComplexSceneObserver(this);
    private final SceneAdapter mSceneAdapter = new SceneAdapter(this);
    private final FloatWindowStats mFloatWindowStats = new FloatWindowStats();
    private final SplitScreenStats mSplitScreenStats = new SplitScreenStats(this);
    private final FullScreenStats mFullScreenStats = new FullScreenStats(this);
    private ComplexWindowInfo mCurFocusedWindowInfo = null;
    private ComplexWindowInfo mPreFocusedWindowInfo = null;
    private WindowInfo mPreSplitWindowInfo = null;

    private ComplexSceneManager(Context context) {
        mUserPresentCallback = new UserPresentAffairCallback();
        mContext = context;
        mUitls = ThermalControlUtils.getInstance(context);
    }

    /**
     * Only the context from the first call is kept, and later contexts are ignored.
     */
    public static ComplexSceneManager getInstance(Context context) {
        if (sComplexSceneManager == null) {
            synchronized (ComplexSceneManager.class) {
                if (sComplexSceneManager == null) {
                    sComplexSceneManager = new ComplexSceneManager(context);
                }
            }
        }
        return sComplexSceneManager;
    }

    /**
     * Clears all three stats and then passes every visible window to each of them. The focused
     * window is set only when the window is classified as float or full-screen and its package
     * equals the foreground package. mCurFocusedWindowInfo is not reset first, so it keeps its
     * earlier value when nothing matches.
     */
    private void initWindowInfos() {
        List<Bundle> bundleList = ThermalControlUtils.requestVisibleWindows();
        mFloatWindowStats.clear();
        mFullScreenStats.clear();
        mSplitScreenStats.clear();
        for (Bundle bundle: bundleList) {
            WindowInfo info = WindowInfo.createFromBundle(bundle);
            mSplitScreenStats.initWindowInfo(info);
            WindowInfo foregroundInfo = mFloatWindowStats.initWindowInfo(info);
            WindowInfo fullScreenInfo = mFullScreenStats.initWindowInfo(info);
            // A float-window classification takes precedence over a full-screen one.
            if (foregroundInfo == null) {
                foregroundInfo = fullScreenInfo;
            }
            if (foregroundInfo != null &&
                    TextUtils.equals(info.pkg, mUitls.getForegroundPkg())) {
                mCurFocusedWindowInfo = new ComplexWindowInfo(info);
            }
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "initWindowInfos");
        }
    }

    /**
     * Prints "{null, scene=}" for a null window, and otherwise the activity name or, when that is
     * empty, the package, followed by its app states.
     */
    private void dumpWindowInfoName(PrintWriter writer, WindowInfo info) {
        if (info == null) {
            writer.println(String.format("    {%s, scene=%s}", "null", ""));
            return;
        }
        if (TextUtils.isEmpty(info.activityName)) {
            writer.println(String.format("    {%s, scene=%s}",
                    info.pkg, mUitls.getAppState(info.pkg)));
        } else {
            writer.println(String.format("    {%s, scene=%s}",
                    info.activityName, mUitls.getAppState(info.pkg)));
        }
    }

    private void dumpWindowInfos(PrintWriter writer, String tag, List<WindowInfo> windowInfos) {
        // Each section first closes the previous bracket, so dump's header "[" and final "]" leave
        // the output balanced.
        writer.println("]" + "\n\n" + tag + " = [");
        for (WindowInfo info: windowInfos) {
            dumpWindowInfoName(writer, info);
        }
    }

    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("\nCurFocusedWindowInfo = [");
        dumpWindowInfoName(writer, getCurFocusedWindow());
        dumpWindowInfos(writer, "AppFloatWindowInfos", getAppFloatWindowInfos());
        dumpWindowInfos(writer, "ZoomWindowInfos", getZoomWindowInfos());
        dumpWindowInfos(writer, "PipWindowInfos", getPipWindowInfos());
        dumpWindowInfos(writer, "AllFloatWindowInfos", getFloatWindowInfos(false));
        dumpWindowInfos(writer, "SplitWindowInfos", mSplitScreenStats.mSplitWindowInfos);
        dumpWindowInfos(writer, "AllForegroundWindowInfos", getForegroundWindowInfos());
        writer.println("]\n");
        writer.println("FullScreenPackages" + mFullScreenStats.mFullScreenWindowInfoMap.keySet());
        dumpWindowInfos(writer, "SplitWindowInfos-Adapter", mSceneAdapter.getSplitWindowInfos());
        writer.println("getSplitForegroundPkg-Adapter: " + mSceneAdapter.getSplitForegroundPkg());
        writer.println("getSplitForegroundPkg-UAD: " + getSplitForegroundPkg());
        writer.println("getSplitForegroundPkg: " + mUitls.getSplitForegroundPkg());
        writer.println("isSplitMode-UAD: " + isSplitScreenMode());
        writer.println("isSplitMode: " + mUitls.isSplitMode());
    }

    public List<WindowInfo> getAppFloatWindowInfos() {
        return Collections.unmodifiableList(mFloatWindowStats.mAppFloatWindowInfos);
    }

    public ComplexWindowInfo getCurFocusedWindow() {
        return mCurFocusedWindowInfo;
    }

    public int getFloatWindowCount() {
        return mFloatWindowStats.mAllWindowInfos.size();
    }

    /**
     * With filterFullScreen set, float windows are dropped when their package also has a
     * full-screen window. The copy keeps the stats list itself unchanged.
     */
    public List<WindowInfo> getFloatWindowInfos(boolean filterFullScreen) {
        List<WindowInfo> floatWindowInfos = new ArrayList<>(mFloatWindowStats.mAllWindowInfos);
        if (filterFullScreen) {
            floatWindowInfos.removeIf(windowInfo ->
                    mFullScreenStats.mFullScreenWindowInfoMap.containsKey(windowInfo.pkg));
        }
        return Collections.unmodifiableList(floatWindowInfos);
    }

    public List<String> getFloatWindowPackageNames() {
        return Collections.unmodifiableList(mFloatWindowStats.mAllWindowPkgs);
    }

    /**
     * Float windows come first and full-screen windows follow, so a package can appear twice.
     */
    public List<WindowInfo> getForegroundWindowInfos() {
        List<WindowInfo> windowInfos = new ArrayList<>(mFloatWindowStats.mAllWindowInfos);
        windowInfos.addAll(mFullScreenStats.mFullScreenWindowInfoMap.values());
        return Collections.unmodifiableList(windowInfos);
    }

    public List<String> getFullScreenPackageNames() {
        List<String> fullScreenPkgs =
                new ArrayList<>(mFullScreenStats.mFullScreenWindowInfoMap.keySet());
        return Collections.unmodifiableList(fullScreenPkgs);
    }

    public List<WindowInfo> getPipWindowInfos() {
        return Collections.unmodifiableList(mFloatWindowStats.mPipWindowInfos);
    }

    public SceneAdapter getSceneAdapter() {
        return mSceneAdapter;
    }

    /**
     * When the split stats are empty and the adapter reports a package, that package is returned.
     * Otherwise the split window whose package matches the previous non-float focus is preferred,
     * then the first split window that is not the current focus. The choice is stored in
     * mPreSplitWindowInfo, so it is repeated when no window matches. Example: split A and B, focus
     * moves from float C to B, so A is returned. The method returns "" when nothing was ever
     * stored.
     */
    public String getSplitForegroundPkg() {
        if (mSplitScreenStats.mSplitWindowInfos.isEmpty()) {
            String adapterSplitForegroundPkg = mSceneAdapter.getSplitForegroundPkg();
            if (!TextUtils.isEmpty(adapterSplitForegroundPkg)) {
                return adapterSplitForegroundPkg;
            }
        }
        WindowInfo expectPreSplitWindowInfo = null;
        for (WindowInfo splitWindowInfo: mSplitScreenStats.mSplitWindowInfos) {
            if (mPreFocusedWindowInfo != null
                    && !mPreFocusedWindowInfo.isFloatWindowType()
                    && TextUtils.equals(splitWindowInfo.pkg, mPreFocusedWindowInfo.pkg)) {
                mPreSplitWindowInfo = splitWindowInfo;
                return mPreSplitWindowInfo.pkg;
            } else if (expectPreSplitWindowInfo == null
                    && mCurFocusedWindowInfo != null
                    && !TextUtils.equals(splitWindowInfo.pkg, mCurFocusedWindowInfo.pkg)) {
                expectPreSplitWindowInfo = splitWindowInfo;
            }
        }

        if (expectPreSplitWindowInfo != null) {
            mPreSplitWindowInfo = expectPreSplitWindowInfo;
        }
        if (mPreSplitWindowInfo == null) {
            return "";
        } else {
            return mPreSplitWindowInfo.pkg;
        }
    }

    /**
     * Split mode is read from ThermalControlUtils, not from the split stats. The adapter fallback
     * returns a fresh mutable list, and outside split mode mEmptyPkgs is returned.
     */
    public List<String> getSplitPackageNames() {
        if (mUitls.isSplitMode()) {
            if (mSplitScreenStats.mSplitWindowPkgs.isEmpty()) {
                List<WindowInfo> splitWindowInfos = mSceneAdapter.getSplitWindowInfos();
                List<String> splitPkgs = new ArrayList<>();
                for (WindowInfo windowInfo: splitWindowInfos) {
                    splitPkgs.add(windowInfo.pkg);
                }
                Logger.info(TAG, "SplitWindowPkgs is empty. " + splitPkgs);
                return splitPkgs;
            } else {
                return Collections.unmodifiableList(mSplitScreenStats.mSplitWindowPkgs);
            }
        } else {
            return mSplitScreenStats.mEmptyPkgs;
        }
    }

    public List<WindowInfo> getZoomWindowInfos() {
        return Collections.unmodifiableList(mFloatWindowStats.mZoomWindowInfos);
    }

    public boolean isSplitScreenMode() {
        return mSplitScreenStats.mSplitWindowInfos.size() > 0;
    }

    /**
     * Each stats object also receives the full-screen stats. An unknown windowType changes
     * nothing.
     */
    public void noteWindowInfosChange(int windowType, boolean addChange,
            List<WindowInfo> windowInfos) {
        switch (windowType) {
            case WINDOW_TYPE_FULL_SCREEN:
                mFullScreenStats.noteWindowInfosChange(addChange, windowInfos, mFullScreenStats);
                break;
            case WINDOW_TYPE_FLOAT_WINDOW:
                mFloatWindowStats.noteWindowInfosChange(addChange, windowInfos, mFullScreenStats);
                break;
            case WINDOW_TYPE_SPLIT_SCREEN:
                mSplitScreenStats.noteWindowInfosChange(addChange, windowInfos, mFullScreenStats);
                break;
        }

    }

    /**
     * The snapshot runs before registration so that the focus check below sees its result. Without
     * a focused window, the one-shot callback retries the snapshot later. When a window is
     * focused, the callback is dropped so that onDestroy skips unregistering it.
     */
    public void onCreate() {
        initWindowInfos();
        ComplexSceneObserver.registerComplexSceneObserver(mComplexSceneObserver);
        if (mCurFocusedWindowInfo == null && mUserPresentCallback != null) {
            mUserPresentCallback.registerAction();
        } else {
            mUserPresentCallback = null;
        }
    }

    public void onDestroy() {
        ComplexSceneObserver.unregisterComplexSceneObserver(mComplexSceneObserver);
        if (mUserPresentCallback != null) {
            mUserPresentCallback.unregisterAction();
        }
    }

    /**
     * A window equal to the current focus is ignored. Only a ComplexWindowInfo with mIsFocused set
     * moves the focus, and the old focus becomes the previous one.
     */
    public void updateCurFocusedWindowInfo(WindowInfo windowInfo) {
        if (windowInfo.equals(mCurFocusedWindowInfo)) {
            return;
        }
        if (windowInfo instanceof ComplexWindowInfo) {
            ComplexWindowInfo complexWindowInfo = (ComplexWindowInfo) windowInfo;
            if (complexWindowInfo.mIsFocused) {
                mPreFocusedWindowInfo = mCurFocusedWindowInfo;
                mCurFocusedWindowInfo = complexWindowInfo;
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "mCurFocusedWindowInfo:" + mCurFocusedWindowInfo);
                }
                // Full-screen windows are filtered against the split list before the split check
                // below.
                mFullScreenStats.filterFullScreenWindows(mSplitScreenStats.mSplitWindowInfos);

                if (mUitls.isSplitMode()) {
                    List<String> split = getSplitPackageNames();
                    // On the first focus change there is no previous window, so nothing is
                    // recorded.
                    if (mPreFocusedWindowInfo == null || mCurFocusedWindowInfo == null) {
                        Logger.debug(TAG, "FocusedWindowInfo null");
                    } else if (!split.contains(mPreFocusedWindowInfo.pkg)
                            && !split.contains(mCurFocusedWindowInfo.pkg)
                            && mPreFocusedWindowInfo.type
                            == ComplexSceneManager.WINDOW_TYPE_SPLIT_SCREEN
                            && mCurFocusedWindowInfo.type
                            == ComplexSceneManager.WINDOW_TYPE_SPLIT_SCREEN) {
                        List<WindowInfo> tmpWindowInfos = new ArrayList<>();
                        tmpWindowInfos.add(new ComplexWindowInfo(mPreFocusedWindowInfo.pkg));
                        tmpWindowInfos.add(new ComplexWindowInfo(mCurFocusedWindowInfo.pkg));
                        noteWindowInfosChange(WINDOW_TYPE_SPLIT_SCREEN, true, tmpWindowInfos);
                        Logger.info(TAG, "two split switch into another two split");
                    }
                }
            }
        }
    }

    /**
     * Callback for affair event 217, registered in onCreate only when no focused window was found
     * at startup.
     */
    private class UserPresentAffairCallback implements AffairCallback {

        @Override
        public void registerAction() {
            AffairManager.getInstance().register(this, 217);
        }

        public void unregisterAction() {
            AffairManager.getInstance().unregister(this, 217);
        }

        /**
         * Runs once: it rescans only if focus is still unknown, then unregisters and clears the
         * field so onDestroy does not unregister again.
         */
        @Override
        public void execute(int event, Intent intent) {
            if (mCurFocusedWindowInfo == null) {
                ComplexSceneManager.this.initWindowInfos();
            }
            unregisterAction();
            mUserPresentCallback = null;
        }
    }
}
