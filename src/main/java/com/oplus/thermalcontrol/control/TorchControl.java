/*
 * Writes the policy's torch value to a system setting for user 0, skipping any write that matches
 * the last value. Policy stop writes 0.
 */
package com.oplus.thermalcontrol.control;

import android.provider.Settings;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import n5.a_2;

public class TorchControl extends BaseControl {
    private static final String TAG = "Thermal.TorchControl";

    private static final String OPLUS_CAMERA_TORCH = "oplus.camera.torch";

    /**
     * Holds -1 before any write, so the first request always writes, even 0.
     */
    private int mTorchState = -1;

    public TorchControl(ThermalControllerCenter controllerCenter,
                         ThermalControlConfig controlConfig,
                         ThermalControlUtils controlUtils,
                         ThermalStateData data) {
        super(controllerCenter, controlConfig, controlUtils, data);
    }

    private void setTorchState(int state) {
        if (a_2.g()) {
            a_2.a(TAG, "setTorchState, state=" + state + ",mTorchState=" + mTorchState);
        }
        // Negative values are written as 0. For example, with 2 stored, -1 writes 0, and a second
        // -1 writes nothing.
        if (state < 0) {
            if (mTorchState != 0) {
                Settings.System.putIntForUser(mContext.getContentResolver(),
                        OPLUS_CAMERA_TORCH, 0, 0);
                mTorchState = 0;
            }
        } else {
            if (mTorchState != state) {
                Settings.System.putIntForUser(mContext.getContentResolver(),
                        OPLUS_CAMERA_TORCH, state, 0);
                mTorchState = state;
            }
        }
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy data) {
        setTorchState(data.disTorch);
    }

    @Override
    public void onThermalPolicyStop() {
        setTorchState(0);
    }
}
