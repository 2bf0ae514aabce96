/*
 * Tracks recently foregrounded full-screen and split-mode packages in a three-entry LRU cache and
 * derives the current split pair or triple from it. noteForegroundPkgChange builds a focused
 * ComplexWindowInfo from a package and mode and pushes it to ComplexSceneManager.
 * noteSplitScreenChange(int) sets the split type that decides whether two or three windows are
 * returned.
 */
package com.oplus.thermalcontrol.complexscene;

import android.content.Context;
import android.util.LruCache;

import com.oplus.thermalcontrol.ThermalControlUtils;

import d5.ContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SceneAdapter {
    private static final int MAX_SPLIT_SIZE = 3;
    private static final int NORMAL_SPLIT_SIZE = 2;
    public static final boolean OLD_CALL_FLOAT_WINDOW_ENABLE = true;
    private static final String TAG = "Thermal.SceneAdapter";
    public static final boolean UPDATE_FOCUSED_INFO_FROM_APP_SWITCH = true;
    public static final boolean UPDATE_SPLIT_SCREEN_FROM_APP_SWITCH = false;
    private Context mContext;
    /**
     * Stays -1 until noteSplitScreenChange(int) is called; only the value 3 raises the split
     * window limit to three.
     */
    private int mPocketSplitScreenType = -1;
    private ArrayList<String> mSplitFilterList = new ArrayList<>(Arrays.asList(
            "com.android.launcher", "com.android.permissioncontroller"));
    /**
     * Keyed by package with capacity 3. Its snapshot lists entries from least to most recently
     * used, and both getters rely on that order.
     */
    private LruCache<String, ComplexWindowInfo> mSplitWindowMap = new LruCache<>(3);
    private ComplexSceneManager mSceneManager;
    private ThermalControlUtils mUtils;

    public SceneAdapter(ComplexSceneManager complexSceneManager) {
        this.mSceneManager = complexSceneManager;
        this.mContext = ContextHolder.getInstance().getContext();
        this.mUtils = ThermalControlUtils.getInstance(this.mContext);
    }

    /**
     * Returns the package just before the most recent one, or an empty string when fewer than two
     * entries exist. Example: cache order A, B, C gives B.
     */
    public String getSplitForegroundPkg() {
        List<ComplexWindowInfo> windowInfos = new ArrayList<>(this.mSplitWindowMap.snapshot().values());
        return windowInfos.size() < 2 ? "" : windowInfos.get(windowInfos.size() - 2).pkg;
    }

    public List<ThermalControlUtils.WindowInfo> getSplitWindowInfos() {
        int limit;
        ArrayList<ThermalControlUtils.WindowInfo> result = new ArrayList<>();
        List<ThermalControlUtils.WindowInfo> windowInfos = new ArrayList<>(this.mSplitWindowMap.snapshot().values());
        if (this.mPocketSplitScreenType == 3) {
            limit = 3;
        } else {
            limit = 2;
        }
        int count = 0;
        // Walks from the most recent entry and keeps the first limit entries, then the reverse
        // restores oldest-first order. Example: A, B, C with limit 2 collects C, B and returns B,
        // C.
        for (int index = windowInfos.size() - 1; index >= 0; index--) {
            if (count < limit) {
                result.add(windowInfos.get(index));
            }
            count++;
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Modes 1 and 6 set type 1 and 3 and record the package unless it is filtered. Modes 100 and 2
     * mark a float window of type 1 or 2 without caching it, and any other mode keeps the
     * constructor's type. Every call marks the window focused and replaces the manager's focused
     * window.
     */
    public void noteForegroundPkgChange(String pkg, int mode) {
        ComplexWindowInfo complexWindowInfo = new ComplexWindowInfo(pkg);
        complexWindowInfo.activityName = "";
        complexWindowInfo.mode = mode;
        if (mode == 1) {
            complexWindowInfo.type = 1;
            if (!this.mSplitFilterList.contains(complexWindowInfo.pkg)) {
                // Removing and then putting makes this package the most recent entry; once three
                // are held, the least recent one is evicted.
                this.mSplitWindowMap.remove(complexWindowInfo.pkg);
                this.mSplitWindowMap.put(complexWindowInfo.pkg, complexWindowInfo);
            }
        } else if (mode == 6) {
            complexWindowInfo.type = 3;
            if (!this.mSplitFilterList.contains(complexWindowInfo.pkg)) {
                this.mSplitWindowMap.remove(complexWindowInfo.pkg);
                this.mSplitWindowMap.put(complexWindowInfo.pkg, complexWindowInfo);
            }
        } else if (mode == 100) {
            complexWindowInfo.type = 2;
            complexWindowInfo.mFloatWindowType = 1;
        } else if (mode == 2) {
            complexWindowInfo.type = 2;
            complexWindowInfo.mFloatWindowType = 2;
        }
        complexWindowInfo.mIsFocused = true;
        this.mSceneManager.updateCurFocusedWindowInfo(complexWindowInfo);
    }

    public void noteSplitScreenChange() {
    }

    public void noteSplitScreenChange(int type) {
        // Read by getSplitWindowInfos on its next call.
        this.mPocketSplitScreenType = type;
        noteSplitScreenChange();
    }
}
