/*
 * Applies a thermal policy's hotspot restriction. It first asks OplusWifiManager, through
 * reflection, to set a soft-AP high-temperature limit level and scene. When config turns that path
 * off, it broadcasts a first-step high-temperature intent instead. onThermalPolicyStart picks the
 * level, forcing 1 when the app control level is 5, and the fields cache the last level, scene and
 * path so repeated policies avoid redundant calls. Stop resets the limit to 0, sends the restore
 * broadcast and marks the state 0.
 */
package com.oplus.thermalcontrol.control;

import android.content.Intent;
import android.net.wifi.OplusWifiManager;
import android.os.UserHandle;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import java.lang.reflect.Method;

import n5.a_2;

public class WifiHotSpotControl extends BaseControl {
    private static final int HIGH_PROTECT_LEVEL = 5;
    private static final String TAG = "Thermal.WifiHotSpotControl";
    /**
     * Set after a restore broadcast, so later restore calls return early until a disable call
     * clears it.
     */
    private boolean mAlreadyDisHotSpot = false;
    private int mControlScene = -1;
    /**
     * Records which path ran last: -1 means unknown, 0 means reflection and 1 means broadcast.
     */
    private int mLastWifiHotSpotAutoCloseEnable = -1;
    private int mWifiHotControlState = -1;

    public WifiHotSpotControl(ThermalControllerCenter center, ThermalControlConfig config,
            ThermalControlUtils utils, ThermalStateData data) {
        super(center, config, utils, data);
    }

    private void disWifiHotSpot(boolean isDis) {
        if (this.mAlreadyDisHotSpot && !isDis) {
            return;
        }
        if (isDis) {
            this.mAlreadyDisHotSpot = false;
        } else {
            this.mAlreadyDisHotSpot = true;
        }
        if (a_2.g()) {
            a_2.a(TAG, "disWifiHotSpot:" + isDis);
        }
        Intent intent = new Intent();
        intent.setAction("oplus.intent.action.ACTION_THERMAL_CONTROL_HIGHTEMP_FIRST");
        intent.setPackage(this.mContext.getPackageName());
        if (isDis) {
            intent.putExtra("first_step", 1);
        } else {
            intent.putExtra("first_step", -1);
        }
        // The broadcast goes out only from user 0, but the flag above has already been updated for
        // any user.
        if (this.mContext.getUserId() == 0) {
            this.mContext.sendBroadcastAsUser(intent, UserHandle.ALL,
                    "oplus.permission.OPLUS_COMPONENT_SAFE");
        }
    }

    private boolean setSoftApHighTempLimitLevel(int level) {
        boolean isWifiHotSpotAutoCloseBuildEnable = this.mThermalControlConfig
                .isWifiHotSpotAutoCloseEnable();
        if (isWifiHotSpotAutoCloseBuildEnable) {
            // On switching to the broadcast path, the reflected limit is cleared once with level 0
            // and scene 0; returning false makes the caller use the broadcast instead.
            if (this.mLastWifiHotSpotAutoCloseEnable <= 0) {
                setSoftApHighTempLimitLevel(0, 0);
            }
            this.mLastWifiHotSpotAutoCloseEnable = 1;
            return false;
        }
        this.mLastWifiHotSpotAutoCloseEnable = 0;
        // Scene is 1 for the safety_test config item, 3 during backup restore, and 0 otherwise.
        int scene = 0;
        if ("safety_test".equals(this.mCenter.getConfigItemName())) {
            scene = 1;
        } else if (this.mUtils.isBackupRestore()) {
            scene = 3;
        }
        // The caller updates mWifiHotControlState after a true return, so a second policy with
        // level 1 in scene 0 is skipped here and still reports success.
        if (level == this.mWifiHotControlState && scene == this.mControlScene) {
            if (a_2.g()) {
                a_2.a(TAG, "not set same level=" + level + " scene=" + scene);
            }
            return true;
        }
        this.mControlScene = scene;
        return setSoftApHighTempLimitLevel(level, scene);
    }

    private void startWifiHotSpotCoolingMethod(int controlState) {
        if (this.mUtils.isBackupRestore()) {
            a_2.a(TAG, "isBackupResotre");
        } else if (this.mWifiHotControlState != 1 && controlState == 1) {
            disWifiHotSpot(true);
            this.mWifiHotControlState = 1;
        } else if (controlState != 1) {
            disWifiHotSpot(false);
            this.mWifiHotControlState = 0;
        }
    }

    @Override
    public void checkStartControl(ThermalPolicy policy, String configItemName) {
        if (policy != null) {
            onThermalPolicyStart(policy);
        }
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy policy) {
        // A literal 5, equal to HIGH_PROTECT_LEVEL, forces level 1 whatever the policy says.
        if (this.mUtils.getAppControlLevel() == 5) {
            if (setSoftApHighTempLimitLevel(1)) {
                this.mWifiHotControlState = 1;
            } else {
                startWifiHotSpotCoolingMethod(1);
            }
        } else if (setSoftApHighTempLimitLevel(policy.disWifiHotSpot)) {
            this.mWifiHotControlState = policy.disWifiHotSpot;
        } else {
            startWifiHotSpotCoolingMethod(policy.disWifiHotSpot);
        }
    }

    @Override
    public void onThermalPolicyStop() {
        setSoftApHighTempLimitLevel(0);
        disWifiHotSpot(false);
        this.mWifiHotControlState = 0;
    }

    private boolean setSoftApHighTempLimitLevel(int level, int scene) {
        boolean success = false;
        OplusWifiManager wm = new OplusWifiManager(this.mContext);
        try {
            Method method = wm.getClass().getDeclaredMethod("setSoftApHighTempLimitLevel",
                    int.class, int.class);
            method.setAccessible(true);
            method.invoke(wm, level, scene);
            success = true;
        } catch (Exception e) {
            a_2.c(TAG, "setSoftApHighTempLimitLevel fail e=" + e);
            e.printStackTrace();
        }
        a_2.n(TAG, "setSoftApHighTempLimitLevel " + level
                + " scene=" + scene + (success ? ", success" : ", fail"));
        return success;
    }
}
