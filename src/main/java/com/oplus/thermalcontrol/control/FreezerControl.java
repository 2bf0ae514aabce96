/*
 * Broadcasts the policy's freezer level with the current temperature and thermal level, sending
 * only when the level changes. Policy stop sends level 0.
 */
package com.oplus.thermalcontrol.control;

import android.content.Intent;
import android.os.UserHandle;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

public class FreezerControl extends BaseControl {
    private static final String INTENT_THERMAL_CONTROL_FREEZER = "oplus.intent.action.THERMAL_CONTROL_FREEZER";
    private static final String EXTRA_FREEZER_LEVEL = "Freezerlevel";
    private static final String EXTRA_THERMAL = "ThermalLevel";
    private static final String EXTRA_TEMP = "Temp";

    /**
     * Last level requested, not the clamped value sent; -1 before any request.
     */
    private int mFreezerLevel = -1;

    public FreezerControl(ThermalControllerCenter controllerCenter,
                         ThermalControlConfig controlConfig,
                         ThermalControlUtils controlUtils,
                         ThermalStateData data) {
        super(controllerCenter, controlConfig, controlUtils, data);
    }

    private void setFreezerLevel(int freezerLevel, int curLevel) {
        if (mFreezerLevel == freezerLevel) {
            return;
        }

        mFreezerLevel = freezerLevel;

        Intent intent = new Intent(INTENT_THERMAL_CONTROL_FREEZER);
        // The temperature from getCurrentTemperature(false) is cast to int and sent alongside the
        // level from the controller center.
        intent.putExtra(EXTRA_TEMP, (int) mUtils.getCurrentTemperature(false));
        intent.putExtra(EXTRA_THERMAL, curLevel);
        // Negative levels go out as 0 but stay cached as given, so -1 followed by 0 broadcasts 0
        // twice.
        intent.putExtra(EXTRA_FREEZER_LEVEL, Math.max(freezerLevel, 0));
        mContext.sendBroadcastAsUser(intent, UserHandle.ALL, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy policy) {
        setFreezerLevel(policy.freezer, mCenter.getTempLevel());
    }

    @Override
    public void onThermalPolicyStop() {
        setFreezerLevel(0, mCenter.getTempLevel());
    }
}
