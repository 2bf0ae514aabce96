/*
 * Hooks that each thermal control can implement; every method defaults to doing nothing.
 * RefreshRateControl.checkStartControl switches on the four reason strings.
 */
package com.oplus.thermalcontrol.control;

import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

public interface IControl {
    String CTRL_REASON_START_CATEGORY_CHANGE = "startCategoryChangeMethods";
    String CTRL_REASON_STOP_CATEGORY_CHANGE = "stopCategoryChangeMethods";
    String CTRL_REASON_CATEGORY_POLICY_NOT_CHANGED = "CategoryButPolicyNotChanged";
    String CTRL_REASON_CATEGORY_QUIT_POLICY_NOT_CHANGED = "CategoryQuitButPolicyNotChanged";

    default void onThermalPolicyStart(ThermalPolicy thermalPolicy) {
    }

    default void onThermalPolicyStop() {
    }

    default void startControlNow(Object value, String reason) {
    }

    default void checkStartControl(ThermalPolicy data, String reason) {
    }
}
