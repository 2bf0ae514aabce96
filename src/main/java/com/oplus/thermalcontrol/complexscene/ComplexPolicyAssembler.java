/*
 * Builds a thermal policy for the float-window or split-screen scene from the states of the apps
 * in that scene, and lays it over a base policy. getComplexScenePolicy picks the highest-priority
 * app state among the scene's packages that has a configured scene policy, and records the chosen
 * scene number. getMultiPotsThermalPolicy then fills one cached ThermalPolicy key by key. Each
 * key's gear level is read from the cooling-device array at the index the config maps that key to.
 * mergePolicy rebuilds the scene policy only when needUpdate is true, and otherwise reuses the
 * last result kept in mCurComplexScenePolicy.
 */
package com.oplus.thermalcontrol.complexscene;

import android.content.Context;
import android.util.SparseArray;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import java.util.List;
import java.util.Map;

import collection.GenericMap;
import log.Logger;

public class ComplexPolicyAssembler {
    private static final String TAG = "Thermal.ComplexPolicyAssembler";
    public static boolean DEBUG = false;
    private static final String FLOAT_WINDOW_SCENE = "float_window";
    private static final String SPLIT_SCREEN_SCENE = "split_screen";
    private static final int PRIORITY_SCENE_MIN = 0;
    private final Context mContext;
    private final ComplexSceneManager mSceneManager;
    /**
     * Higher value wins, and a state missing from this map is never chosen. Example: a package
     * reporting states 101 and 104, both configured, ends on 104 because 90 > 50.
     */
    private final Map<Integer, Integer> mScenePriorityMap = Map.of(
            104,  90,
            105,  80,
            103,  70,
            102,  60,
            101,  50,
            106,  40
    );

    /**
     * The same instance is filled and returned by every build, so a reference handed out earlier
     * is changed in place by later builds.
     */
    private final ThermalPolicy mCachedComplexScenePolicy =
            new ThermalPolicy("", "gear_config");
    private final ThermalControlUtils mUtils;
    private final ThermalControlConfig mThermalControlConfig;
    /**
     * Result of the last rebuild in mergePolicy; null means no complex scene applies.
     */
    private ThermalPolicy mCurComplexScenePolicy = null;

    public ComplexPolicyAssembler(Context context) {
        this.mContext = context;
        mThermalControlConfig = ThermalControlConfig.getInstance(context);
        mSceneManager = ComplexSceneManager.getInstance(context);
        mUtils = ThermalControlUtils.getInstance(mContext);
    }

    private ThermalPolicy getComplexScenePolicy(String type, List<String> pkgNames,
            int[] coolingDevices, boolean hasSkin) {
        // Every mapped priority is above 0, so any mapped and configured state beats the "_common"
        // default. The strict ">" keeps the first of two equal priorities.
        int priority = PRIORITY_SCENE_MIN;
        String scene = type + "_common";
        int curScene = 100;
        for (String pkgName : pkgNames) {
            List<Integer> appStates = mUtils.getAppState(pkgName);
            for (Integer state : appStates) {
                Integer curPriority = mScenePriorityMap.get(state);
                int insertedScene = state;
                // state 106 is looked up and reported as scene 16
                if (state == 106) {
                    insertedScene = 16;
                }
                String sceneName = type + "_scene_" + insertedScene;
                if (curPriority != null &&
                        curPriority > priority &&
                        mThermalControlConfig.isContainComplexScenePolicy(sceneName)) {
                    priority = curPriority;
                    curScene = insertedScene;
                    scene = sceneName;
                }
            }
        }
        // Stays 100 when no state matched.
        mUtils.setComplexPolicyCurrentScene(curScene);
        return getMultiPotsThermalPolicy(coolingDevices, hasSkin, scene);
    }

    /**
     * Asks the config for the exact level, then for each lower level down to 0, and returns the
     * first hit. Example: with only level 1 configured, level 3 tries 3, 3, 2 and then 1. It
     * returns null when no level matches, and at once for a negative level, since the loop never
     * runs.
     */
    private ThermalPolicy getMatchedLevelThermalPolicy(
            int level, String sceneName, boolean hasSkin) {
        ThermalPolicy policy = mThermalControlConfig.getThermalPolicyInfo(6,
                sceneName,
                "", "", level, hasSkin);
        if (policy == null) {
            for(int i = level; i >= 0; i--) {
                policy = mThermalControlConfig.getThermalPolicyInfo(6,
                        sceneName,
                        "", "", i, hasSkin);
                if (policy != null) {
                    break;
                }
            }
        }
        return policy;
    }

    private ThermalPolicy getMultiPotsThermalPolicy(int[] coolingDevices,
            boolean hasSkin, String sceneName) {
        ThermalPolicy policy = mCachedComplexScenePolicy;
        policy.categoryName = sceneName;
        GenericMap<String, Integer> map =
                mThermalControlConfig.getSceneCoolingDevices(sceneName);
        // Lookups are cached per gear level within one build, so keys whose sensors share a gear
        // level reuse one policy.
        SparseArray<ThermalPolicy> currPolicies = new SparseArray<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            int tempSensorIndex = entry.getValue();
            // an out-of-range sensor index falls back to the first sensor
            if (tempSensorIndex < 0 || tempSensorIndex >= coolingDevices.length) {
                tempSensorIndex = 0;
            }
            int gearLevel = coolingDevices[tempSensorIndex];
            ThermalPolicy currPolicy;
            if (currPolicies.contains(gearLevel)) {
                currPolicy = currPolicies.get(gearLevel);
            } else {
                currPolicy = getMatchedLevelThermalPolicy(gearLevel, sceneName, hasSkin);
                currPolicies.put(gearLevel, currPolicy);
            }
            if (DEBUG) {
                Logger.debug(TAG, entry.getKey()
                        + " mapToTempSensor:" + entry.getValue());
            }
            // Only a key mapped to index 0, including out-of-range indexes moved there, sets the
            // overall gear level.
            if (currPolicy != null && tempSensorIndex == 0) {
                policy.gearLevel = currPolicy.gearLevel;
            }
            // currPolicy may be null here when no level from gearLevel down to 0 is configured.
            policy.setValueByKey(entry.getKey(), currPolicy);
        }
        // Returns null rather than a policy equal to ThermalPolicy.EMPTY.
        if (ThermalPolicy.EMPTY.equals(policy)) {
            return null;
        }
        return policy;
    }

    public ThermalPolicy getFloatWindowPolicy(int[] coolingDevices, boolean hasSkin) {
        return getComplexScenePolicy(FLOAT_WINDOW_SCENE, mSceneManager.getFloatWindowPackageNames(),
                coolingDevices, hasSkin);
    }

    public ThermalPolicy getSplitScreenPolicy(int[] coolingDevices, boolean hasSkin) {
        return getComplexScenePolicy(SPLIT_SCREEN_SCENE, mSceneManager.getSplitPackageNames(),
                coolingDevices, hasSkin);
    }

    public ThermalPolicy mergePolicy(ThermalPolicy policy, int[] coolingDevices,
            boolean hasSkin, boolean needUpdate) {
        if (needUpdate) {
            // Float windows take precedence, and split screen is tried only when the float-window
            // build returns null.
            if (mSceneManager.getFloatWindowCount() > 0) {
                mCurComplexScenePolicy = getFloatWindowPolicy(coolingDevices, hasSkin);
                if (mCurComplexScenePolicy == null && mUtils.isSplitMode()) {
                    mCurComplexScenePolicy = getSplitScreenPolicy(coolingDevices, hasSkin);
                }
            } else if (mUtils.isSplitMode()) {
                mCurComplexScenePolicy = getSplitScreenPolicy(coolingDevices, hasSkin);
            } else {
                mCurComplexScenePolicy = null;
                mUtils.setComplexPolicyCurrentScene(100);
            }
        }
        if (mCurComplexScenePolicy != null) {
            if (policy == null) {
                // With no base policy, the cached scene object itself is returned.
                policy = mCurComplexScenePolicy;
            } else {
                // The base keeps its own gear level, and its name gets the scene name appended.
                // Example: "base" merged with "float_window_common" becomes
                // "base_float_window_common".
                String categoryName = policy.categoryName;
                int gearLevel = policy.gearLevel;
                policy.overridePolicy(mCurComplexScenePolicy);
                policy.categoryName = categoryName + "_" + mCurComplexScenePolicy.categoryName;
                policy.gearLevel = gearLevel;
            }
        }
        return policy;
    }
}
