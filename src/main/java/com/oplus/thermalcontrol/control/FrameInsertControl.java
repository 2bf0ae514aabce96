/*
 * Turns frame insertion off or on for thermal policies in one of two ways, chosen by b_2.G(). When
 * it returns true, policy value 3 opens and 2 withdraws a refresh-rate request to the screen-mode
 * service. That happens only while the game MEMC setting reads 22 and the display runs at 120 or
 * 90 Hz. Otherwise a broadcast to all users carries "1" or "0". mInFrameInsertRL pairs each
 * withdrawal with an earlier open, and mDisableFrameInsert stops repeat broadcasts.
 */
package com.oplus.thermalcontrol.control;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.os.ServiceManager;
import android.os.UserHandle;
import android.provider.Settings;
import android.view.Display;

import com.oplus.screenmode.IOplusScreenMode;
import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import k5.b_2;

import n5.a_2;

public class FrameInsertControl extends BaseControl {
    private static final String TAG = "Thermal.FrameInsertControl";
    /**
     * Value of display_memc_game_enable that allows the refresh-rate path.
     */
    private static final int FRAME_INSERT_STATE = 22;

    /**
     * Policy values 2 and 3 request close and open on the refresh-rate path; the broadcast path
     * only tests for 1.
     */
    private static final int FRAME_INSERT_VALUE_CLOSE = 2;
    private static final int FRAME_INSERT_VALUE_OPEN = 3;
    private static final int FRAME_INSERT_FRESH_RATE_120 = 120;
    private static final int FRAME_INSERT_FRESH_RATE_90 = 90;
    /**
     * Rate indices passed to the screen-mode service for 120 Hz and 90 Hz displays.
     */
    private static final int FRAME_INSERT_FRESH_RATE_120_INDEX = 3;
    private static final int FRAME_INSERT_FRESH_RATE_90_INDEX = 1;

    private static final String INTENT_THERMAL_FRAME_CONTROL = "oplus.intent.action.THERMAL_THROTTLING_PW";
    private static final String INTENT_THERMAL_FRAME_CONTROL_EXTRA = "ThermalThrottling";

    /**
     * True from an open request until a close request, so a close with no earlier open sends
     * nothing.
     */
    private boolean mInFrameInsertRL = false;
    /**
     * Holds -1 before any broadcast, so the first call always broadcasts; afterwards it holds 1 or
     * 0 for the last value sent.
     */
    private int mDisableFrameInsert = -1;
    private DisplayManager mDisplayManager;
    private Display mDisplay;

    public FrameInsertControl(ThermalControllerCenter controllerCenter,
                               ThermalControlConfig controlConfig,
                               ThermalControlUtils controlUtils,
                               ThermalStateData data) {
        super(controllerCenter, controlConfig, controlUtils, data);
    }

    private void disableFrameInsert(boolean disable) {
        // For example, two calls with true broadcast once, and a later false broadcasts "0".
        if (mDisableFrameInsert == (disable ? 1 : 0)) {
            return;
        }
        mDisableFrameInsert = disable ? 1 : 0;

        Intent intent = new Intent(INTENT_THERMAL_FRAME_CONTROL);
        if (disable) {
            intent.putExtra(INTENT_THERMAL_FRAME_CONTROL_EXTRA, "1");
        } else {
            intent.putExtra(INTENT_THERMAL_FRAME_CONTROL_EXTRA, "0");
        }
        // Sent to all users, and only to receivers holding the named permission.
        mContext.sendBroadcastAsUser(intent, UserHandle.ALL, "oplus.permission.OPLUS_COMPONENT_SAFE");
    }

    private void initDisplayManager() {
        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);

        if (mDisplayManager != null) {
            // Display 0 is read for its current mode. If the service is missing, mDisplay stays
            // null and the next start tries again.
            mDisplay = mDisplayManager.getDisplay(0);
        }
    }

    private boolean requestRefreshRate(boolean enable, int rateMode) {
        if (a_2.g()) {
        a_2.a(TAG, "open =" + enable + " , rate:" + rateMode);
        }
        try {
            // Looks up the service on every call; any exception, including one from a missing
            // service, yields false. Callers ignore the result.
            IOplusScreenMode iOplusScreenMode = IOplusScreenMode.Stub
                    .asInterface(ServiceManager.getService("oplusscreenmode"));
            return iOplusScreenMode.requestRefreshRateWithToken(enable, rateMode, null);
        } catch (Exception e) {
            a_2.c(TAG, "requestRefreshRate Exception");
        }
        return false;
    }

    private void startFrameInsertCoolingMethod(int disableFrameInsert) {
        // Fetches the display lazily before either path. Only this entry point does so, so
        // onThermalPolicyStop can run with a null display.
        if (mDisplay == null) {
            initDisplayManager();
        }

        if (b_2.G()) {
            startFrameInsertCoolingMethodRL(disableFrameInsert);
        } else {
            // Only value 1 disables here; any other value, including 2 or 3, re-enables.
            disableFrameInsert(disableFrameInsert == 1);
        }
    }

    private void startFrameInsertCoolingMethodRL(int disableFrameInsert) {
        // Read for user 0 with a default of 0. Any value other than 22 makes this method do
        // nothing and leaves mInFrameInsertRL as it was.
        int memcState = Settings.Secure.getIntForUser(mContext.getContentResolver(),
                "display_memc_game_enable", 0, 0);
        a_2.a(TAG, "disFrameInsert memcState  =" + memcState);
        if (memcState == FRAME_INSERT_STATE) {
            // The refresh rate is truncated to an int. A null display gives 0, which matches
            // neither 120 nor 90.
            int refreshRate = (mDisplay != null) ? (int) mDisplay.getMode()
                    .getRefreshRate() : 0;
            a_2.a(TAG, "disFrameInsert refreshRate =" + refreshRate);
            // Close acts only after an earlier open. For example, an open at 120 Hz sends (true,
            // 3), and a later close at 90 Hz clears the flag and sends (false, 1).
            if (disableFrameInsert == FRAME_INSERT_VALUE_CLOSE && mInFrameInsertRL) {
                mInFrameInsertRL = false;
                if (refreshRate == FRAME_INSERT_FRESH_RATE_120) {
                    requestRefreshRate(false, FRAME_INSERT_FRESH_RATE_120_INDEX);
                } else if (refreshRate == FRAME_INSERT_FRESH_RATE_90) {
                    requestRefreshRate(false, FRAME_INSERT_FRESH_RATE_90_INDEX);
                }
            } else if (disableFrameInsert == FRAME_INSERT_VALUE_OPEN) {
                // The flag is set even when the rate is neither 120 nor 90 and no request goes
                // out.
                mInFrameInsertRL = true;
                if (refreshRate == FRAME_INSERT_FRESH_RATE_120) {
                    requestRefreshRate(true, FRAME_INSERT_FRESH_RATE_120_INDEX);
                } else if (refreshRate == FRAME_INSERT_FRESH_RATE_90) {
                    requestRefreshRate(true, FRAME_INSERT_FRESH_RATE_90_INDEX);
                }
            }
        }
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy policy) {
        startFrameInsertCoolingMethod(policy.disFrameInsert);
    }

    @Override
    public void onThermalPolicyStop() {
        if (b_2.G()) {
            // Withdraws the refresh-rate request of an open policy and clears its flag.
            startFrameInsertCoolingMethodRL(FRAME_INSERT_VALUE_CLOSE);
        }
        // Runs in both modes. On the refresh-rate path a "0" broadcast therefore also goes out,
        // unless "0" was already the last value sent.
        disableFrameInsert(false);
    }
}
