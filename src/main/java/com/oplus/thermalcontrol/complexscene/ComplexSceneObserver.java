/*
 * Receives complex-scene callbacks from the system activity manager for the scene types in
 * SCENE_LIST and turns them into window lists for ComplexSceneManager. onChanged routes each event
 * id to one handler. Every handler builds ComplexWindowInfo objects from the bundles and reports
 * them through noteWindowInfosChange. The first argument of that call is 2 for float lists, 3 for
 * split lists and 1 for windows of type 1 or 3. Float enter and quit also broadcast the changed
 * windows through EventDispatcher, and the visible-task handler asks ThermalControllerCenter to
 * send a split-mode message. registerComplexSceneObserver must run before any callback can arrive.
 */
package com.oplus.thermalcontrol.complexscene;

import android.app.OplusActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.oplus.osense.complexscene.OplusComplexSceneObserver;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;

import d5.ContextHolder;

import e5.EventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import n5.ThermalLog;

public class ComplexSceneObserver extends OplusComplexSceneObserver {
    private static final int COMPLEX_SCENE_POCKET_STUDIO = 5;
    private static final String COMPLEX_SCENE_TYPE_ARRAY = "complexSceneTypeArray";
    private static final int EVENT_ID_ENTER_FLOAT_WINDOW = 3;
    private static final int EVENT_ID_ENTER_SPLIT_SCREEN = 1;
    private static final int EVENT_ID_FOCUS_CHANGE = 5;
    private static final int EVENT_ID_POCKET_STUDIO_VISIBLE_TASK_CHANGE = 16;
    private static final int EVENT_ID_QUIT_FLOAT_WINDOW = 4;
    private static final int EVENT_ID_QUIT_SPLIT_SCREEN = 2;
    private static final String LAUNCHER_PACKAGE_NAME = "com.android.launcher";
    /**
     * Scene types subscribed to; the static block appends 1, so the list holds 2, 5, 1. The same
     * shared list is sent on both register and unregister.
     */
    private static final ArrayList<Integer> SCENE_LIST = new ArrayList<>(Arrays.asList(2, 5));
    private static final String TAG = "Thermal.ComplexSceneObserver";
    private ComplexSceneManager mComplexSceneManager;
    private Context mContext;
    /**
     * Packages whose windows are ignored by the float enter and float quit handlers; the focus and
     * split handlers do not consult it.
     */
    private ArrayList<String> mFloatFilterList = new ArrayList<>(Arrays.asList("com.droplet.stresstest", "com.oplus.autotest.droplet.stresstest", "com.android.systemui", LAUNCHER_PACKAGE_NAME));

    static {
        SCENE_LIST.add(1);
    }

    public ComplexSceneObserver(ComplexSceneManager complexSceneManager) {
        this.mComplexSceneManager = complexSceneManager;
        this.mContext = ContextHolder.getInstance().getContext();
    }

    /**
     * Broadcasts float windows that just appeared (1212) or just left (1213). When the user is not
     * the foreground user it returns with a warning, so the manager's lists are still updated but
     * no event is sent. The event is sent even when the list is empty.
     */
    private void dispatchFloatWindowChange(boolean enter, ArrayList<ComplexWindowInfo> windows) {
        if (!ThermalControlUtils.getInstance(this.mContext).getUserForeground()) {
            ThermalLog.warn(TAG, "not current user");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putObject("windows", windows);
        EventDispatcher.getInstance().dispatch(enter ? 1212 : 1213, bundle);
    }

    /**
     * floatWindows gets every non-exiting float window in the event, while newWindows keeps only
     * those not already in the manager's float list. A window reported again on a later event is
     * therefore not broadcast twice; the match relies on ComplexWindowInfo equality.
     */
    private void handleFloatWindowEnterEvent(List<Bundle> list) {
        ArrayList<ThermalControlUtils.WindowInfo> floatWindows = new ArrayList<>();
        ArrayList<ComplexWindowInfo> newWindows = new ArrayList<>();
        List<ThermalControlUtils.WindowInfo> typeOneWindows = new ArrayList<>();
        Iterator<Bundle> it = list.iterator();
        while (it.hasNext()) {
            ComplexWindowInfo windowInfo = ComplexWindowInfo.createFromBundle(it.next());
            if (!this.mFloatFilterList.contains(windowInfo.pkg)) {
                if (ThermalLog.isDebugEnabled()) {
                    ThermalLog.debug(TAG, "FloatWindowEnterEvent " + windowInfo.toFullString());
                }
                if (windowInfo.isFloatWindowType() && !windowInfo.mIsExit) {
                    floatWindows.add(windowInfo);
                    if (!this.mComplexSceneManager.getFloatWindowInfos(false).contains(windowInfo)) {
                        newWindows.add(windowInfo);
                    }
                }
                // Windows of type 1 or 3 are collected separately under kind 1, whether or not
                // they are float windows.
                if (windowInfo.type == 1 || windowInfo.type == 3) {
                    typeOneWindows.add(windowInfo);
                }
            }
        }
        this.mComplexSceneManager.noteWindowInfosChange(2, true, floatWindows);
        this.mComplexSceneManager.noteWindowInfosChange(1, true, typeOneWindows);
        dispatchFloatWindowChange(true, newWindows);
        if (ThermalLog.isDebugEnabled()) {
            newWindows.forEach(complexWindowInfo -> ThermalLog.debug(ComplexSceneObserver.TAG, "float enter " + complexWindowInfo.toFullString()));
        }
    }

    private void handleFloatWindowQuitEvent(List<Bundle> list) {
        // Starts from a fresh copy of the manager's float list, so removing quit windows leaves
        // the manager's own list untouched; what remains is the set still showing. Example: the
        // manager holds A and B and the event reports A exiting, so B is passed with enter false
        // and A is broadcast as quit.
        List remainingWindows = new ArrayList(this.mComplexSceneManager.getFloatWindowInfos(false));
        ArrayList<ComplexWindowInfo> quitWindows = new ArrayList<>();
        List<ThermalControlUtils.WindowInfo> typeOneWindows = new ArrayList<>();
        Iterator<Bundle> it = list.iterator();
        while (it.hasNext()) {
            ComplexWindowInfo windowInfo = ComplexWindowInfo.createFromBundle(it.next());
            if (!this.mFloatFilterList.contains(windowInfo.pkg)) {
                if (ThermalLog.isDebugEnabled()) {
                    ThermalLog.debug(TAG, "FloatWindowQuitEvent " + windowInfo.toFullString());
                }
                if (windowInfo.isFloatWindowType() && windowInfo.mIsExit) {
                    remainingWindows.remove(windowInfo);
                    quitWindows.add(windowInfo);
                }
                if (windowInfo.type == 1 || windowInfo.type == 3) {
                    typeOneWindows.add(windowInfo);
                }
            }
        }
        this.mComplexSceneManager.noteWindowInfosChange(2, false, remainingWindows);
        this.mComplexSceneManager.noteWindowInfosChange(1, false, typeOneWindows);
        dispatchFloatWindowChange(false, quitWindows);
        if (ThermalLog.isDebugEnabled()) {
            quitWindows.forEach(complexWindowInfo -> ThermalLog.debug(ComplexSceneObserver.TAG, "float quit " + complexWindowInfo.toFullString()));
        }
    }

    /**
     * Each bundle replaces the manager's focused window in turn, so with several bundles the last
     * one stays focused. No package filter applies here.
     */
    private void handleFocusChangeEvent(List<Bundle> list) {
        ArrayList<ThermalControlUtils.WindowInfo> typeOneWindows = new ArrayList<>();
        Iterator<Bundle> it = list.iterator();
        while (it.hasNext()) {
            ComplexWindowInfo windowInfo = ComplexWindowInfo.createFromBundle(it.next());
            if (ThermalLog.isDebugEnabled()) {
                ThermalLog.debug(TAG, "FocusChangeEvent " + windowInfo.toFullString());
            }
            this.mComplexSceneManager.updateCurFocusedWindowInfo(windowInfo);
            if (windowInfo.type == 1 || windowInfo.type == 3) {
                typeOneWindows.add(windowInfo);
            }
        }
        this.mComplexSceneManager.noteWindowInfosChange(1, true, typeOneWindows);
    }

    /**
     * Only type 3 windows count as split windows; other windows in the event are logged and
     * dropped.
     */
    private void handleSplitScreenEnterEvent(List<Bundle> list) {
        ArrayList<ThermalControlUtils.WindowInfo> splitWindows = new ArrayList<>();
        Iterator<Bundle> it = list.iterator();
        while (it.hasNext()) {
            ComplexWindowInfo windowInfo = ComplexWindowInfo.createFromBundle(it.next());
            if (ThermalLog.isDebugEnabled()) {
                ThermalLog.debug(TAG, "SplitScreenEnterEvent " + windowInfo.toFullString());
            }
            if (windowInfo.type == 3) {
                splitWindows.add(windowInfo);
                if (ThermalLog.isDebugEnabled()) {
                    ThermalLog.debug(TAG, "split enter " + windowInfo.toFullString());
                }
            }
        }
        this.mComplexSceneManager.noteWindowInfosChange(3, true, splitWindows);
    }

    /**
     * Bundles are parsed only when debug logging is on, and only to log them; the manager is
     * always told to quit split with an empty list.
     */
    private void handleSplitScreenQuitEvent(List<Bundle> list) {
        ArrayList<ThermalControlUtils.WindowInfo> splitWindows = new ArrayList<>();
        if (ThermalLog.isDebugEnabled()) {
            Iterator<Bundle> it = list.iterator();
            while (it.hasNext()) {
                ComplexWindowInfo windowInfo = ComplexWindowInfo.createFromBundle(it.next());
                ThermalLog.debug(TAG, "SplitScreenQuitEvent " + windowInfo.toFullString());
                if (windowInfo.type == 3) {
                    ThermalLog.debug(TAG, "split quit " + windowInfo.toFullString());
                }
            }
        }
        this.mComplexSceneManager.noteWindowInfosChange(3, false, splitWindows);
    }

    /**
     * Decides split state from the whole set of visible tasks. Split is entered only when no task
     * belongs to the launcher package and more than one type 3 window is present; otherwise split
     * is reported as left with an empty list. Example: two type 3 tasks and no launcher enter
     * split with both, while a single type 3 task, or any launcher task, clears it.
     */
    private void handleSplitScreenVisibleTask(List<Bundle> list) {
        ThermalControlUtils.WindowInfo windowInfo;
        ArrayList<ThermalControlUtils.WindowInfo> splitWindows = new ArrayList<>();
        Iterator<Bundle> it = list.iterator();
        boolean noLauncher = true;
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            Bundle bundle = it.next();
            windowInfo = ComplexWindowInfo.createFromBundle(bundle);
            if (ThermalLog.isDebugEnabled()) {
                ThermalLog.debug(TAG, "SplitScreenVisibleTaskEvent " + bundle);
            }
            if (windowInfo.type == 3) {
                splitWindows.add(windowInfo);
            }
            // Scanning stops at the launcher, so later tasks are not examined; a type 3 launcher
            // window was already added above, but the list is discarded in that case anyway.
            if (TextUtils.equals(windowInfo.pkg, LAUNCHER_PACKAGE_NAME)) {
                noLauncher = false;
                break;
            }
        }
        if (noLauncher && splitWindows.size() > 1) {
            this.mComplexSceneManager.noteWindowInfosChange(3, true, splitWindows);
        } else {
            this.mComplexSceneManager.noteWindowInfosChange(3, false, new ArrayList<>());
        }
        // Runs on both outcomes, after the manager has been updated.
        ThermalControllerCenter.getInstance(this.mContext).sendSplitModeMessage();
    }

    /**
     * A RemoteException is logged and swallowed, so the caller cannot tell whether registration
     * took effect.
     */
    public static void registerComplexSceneObserver(ComplexSceneObserver complexSceneObserver) {
        try {
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList(COMPLEX_SCENE_TYPE_ARRAY, SCENE_LIST);
            new OplusActivityManager().registerComplexSceneObserver(bundle, complexSceneObserver);
        } catch (RemoteException e) {
            ThermalLog.warn(TAG, "registerComplexSceneObserver failed！ exception: " + e);
        }
    }

    public static void unregisterComplexSceneObserver(ComplexSceneObserver complexSceneObserver) {
        try {
            Bundle bundle = new Bundle();
            bundle.putIntegerArrayList(COMPLEX_SCENE_TYPE_ARRAY, SCENE_LIST);
            // Passes the same scene list used at registration.
            new OplusActivityManager().unregisterComplexSceneObserver(bundle, complexSceneObserver);
        } catch (RemoteException e) {
            ThermalLog.warn(TAG, "unregisterComplexSceneObserver failed！ exception: " + e);
        }
    }

    /**
     * The superclass handler runs first. Ids 1 and 2 are split enter and quit, 3 and 4 are float
     * enter and quit, 5 is focus change and 16 is the pocket studio visible task change; any other
     * id is ignored.
     */
    @Override
    public void onChanged(int id, List<Bundle> list) {
        super.onChanged(id, list);
        if (id == 1) {
            handleSplitScreenEnterEvent(list);
        } else if (id != 2) {
            if (id != 3) {
                if (id != 4) {
                    if (id != 5) {
                        if (id == 16) {
                            handleSplitScreenVisibleTask(list);
                        }
                    } else {
                        handleFocusChangeEvent(list);
                    }
                } else {
                    handleFloatWindowQuitEvent(list);
                }
            } else {
                handleFloatWindowEnterEvent(list);
            }
        } else {
            handleSplitScreenQuitEvent(list);
        }
    }
}
