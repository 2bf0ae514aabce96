/*
 * Mirrors a thermal policy's video super-resolution value into three secure settings (videosr,
 * osie and hbm), all set to the same number. Policy start passes the policy's disVideoSR and
 * policy stop passes 0. Both go through setVideosrControlState, which writes only when the value
 * differs from the last one written.
 */
package com.oplus.thermalcontrol.control;

import android.provider.Settings;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import n5.a_2;

public class VideoSrControl extends BaseControl {
    private static final String OPLUS_HBM_CONTROL_STATE =
            "customize_power_temperature_control_hbm";
    private static final String OPLUS_OSIE_CONTROL_STATE =
            "customize_power_temperature_control_osie";
    private static final String OPLUS_VIDEOSR_CONTROL_STATE =
            "customize_power_temperature_control_videosr";
    private static final String TAG = "Thermal.VideoSrControl";
    /**
     * Last value written; it starts at -1 so the first call always writes, even when that value is
     * 0.
     */
    private int mSetVideosrControlState = -1;

    public VideoSrControl(ThermalControllerCenter center, ThermalControlConfig config,
            ThermalControlUtils utils, ThermalStateData data) {
        super(center, config, utils, data);
    }

    private void setHbmControlState(int state) {
        if (a_2.g()) {
            a_2.a(TAG, "setHbmControlState state: " + state);
        }
        Settings.Secure.putInt(this.mContext.getContentResolver(),
                OPLUS_HBM_CONTROL_STATE, state);
    }

    private void setOsieControlState(int state) {
        if (a_2.g()) {
            a_2.a(TAG, "setOsieControlState state: " + state);
        }
        Settings.Secure.putInt(this.mContext.getContentResolver(),
                OPLUS_OSIE_CONTROL_STATE, state);
    }

    private void setVideosrControlState(int state) {
        // -2 is treated as "no control"
        if (state == -2) {
            state = 0;
        }
        if (a_2.g()) {
            a_2.a(TAG, "setVideosrControlState state: " + state + " lastState:" + this.mSetVideosrControlState);
        }
        // Repeated values stop here, so osie and hbm are rewritten only when videosr changes; for
        // example, 0 after a stop followed by 0 from a policy writes nothing.
        if (this.mSetVideosrControlState == state) {
            return;
        }
        this.mSetVideosrControlState = state;
        Settings.Secure.putInt(this.mContext.getContentResolver(),
                OPLUS_VIDEOSR_CONTROL_STATE, state);
        // Osie and hbm keep no cached value of their own and simply follow the videosr value.
        setOsieControlState(state);
        setHbmControlState(state);
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy policy) {
        // Any value other than -2 is written as given.
        setVideosrControlState(policy.disVideoSR);
    }

    @Override
    public void onThermalPolicyStop() {
        setVideosrControlState(0);
    }
}
