/*
 * Applies a policy's refresh-rate limit, either through e_2 when k5.a_2.K() returns true or
 * through the utilities' setRefreshRate. Each entry point first runs checkFloatWindow, which
 * resets the limit and stops when the float-window addition is positive and the thermal level is
 * below the float-window level. The policy value is mapped by getRefreshRate and compared with the
 * current rate to decide whether to set it. Category changes only ever lower the rate.
 */
package com.oplus.thermalcontrol.control;

import ab.e_2;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import n5.a_2;

public class RefreshRateControl extends BaseControl {
    private static final String TAG = "Thermal.RefreshRateControl";

    public RefreshRateControl(ThermalControllerCenter controllerCenter,
                              ThermalControlConfig controlConfig,
                              ThermalControlUtils controlUtils,
                              ThermalStateData data) {
        super(controllerCenter, controlConfig, controlUtils, data);
    }

    private boolean checkFloatWindow() {
        if ((mThermalControlConfig.getAdditionValWithFloatWindow() > 0) &&
                (mData.mTempLevel < mThermalControlConfig.getFloatWindowRefreshLevel())) {
            a_2.a(TAG, "Float Window, not set Refresh.");
            mUtils.setRefreshRate(0);
            return true;
        }

        return false;
    }

    private void checkThermalPolicyNotChanged(ThermalPolicy data) {
        int refreshRate;

        if (checkFloatWindow()) {
            return;
        }

        refreshRate = mUtils.getRefreshRate(data.refreshRate);
        if (refreshRate != mUtils.getCurrentRefreshRate()) {
            setRefreshRate(data);
        }
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy data) {
        int refreshRate;

        if (checkFloatWindow()) {
            return;
        }

        refreshRate = mUtils.getRefreshRate(data.refreshRate);
        // When the previous policy is not EMPTY and the mapped rate equals the current one,
        // nothing is set, and the e_2 call then passes false. With no previous policy, the rate is
        // always set.
        if (!mData.mCachedPreThermalPolicy.mPolicy.equals(ThermalPolicy.EMPTY) &&
                refreshRate == mUtils.getCurrentRefreshRate()) {
            if (k5.a_2.K()) {
                e_2.f(mContext).i(data, false);
            }
        } else {
            setRefreshRate(data);
        }
    }

    @Override
    public void checkStartControl(ThermalPolicy data, String reason) {
        // reason must be non-null, because a switch on a null String throws NullPointerException.
        // Unknown reasons do nothing.
        switch (reason) {
            case IControl.CTRL_REASON_START_CATEGORY_CHANGE:
                startCategoryChangeMethods(data);
                break;
            case IControl.CTRL_REASON_CATEGORY_POLICY_NOT_CHANGED:
            case IControl.CTRL_REASON_CATEGORY_QUIT_POLICY_NOT_CHANGED:
                checkThermalPolicyNotChanged(data);
                break;
            case IControl.CTRL_REASON_STOP_CATEGORY_CHANGE:
                // On leaving a category, the limit is reset only when the rate mapped for 0 is
                // below the current rate.
                if (mUtils.getRefreshRate(0) <
                        mUtils.getCurrentRefreshRate()) {
                    mUtils.setRefreshRate(0);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onThermalPolicyStop() {
        mUtils.setRefreshRate(0);
    }

    public void startCategoryChangeMethods(ThermalPolicy data) {
        int refreshRate;

        if (checkFloatWindow()) {
            return;
        }

        refreshRate = mUtils.getRefreshRate(data.refreshRate);
        // Only a mapped rate below the current one is applied, so entering a category never raises
        // the rate.
        if (refreshRate >= mUtils.getCurrentRefreshRate()) {
            return;
        }

        setRefreshRate(data);
    }

    private void setRefreshRate(ThermalPolicy data) {
        if (k5.a_2.K()) {
            e_2.f(mContext).i(data, true);
        } else {
            // This path passes the raw policy value; the mapping is used only for the comparisons.
            mUtils.setRefreshRate(data.refreshRate);
        }
    }
}
