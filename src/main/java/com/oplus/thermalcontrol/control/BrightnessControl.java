/*
 * Maps a policy brightness threshold to a display brightness gear and pushes that gear to the
 * platform display manager by reflection. Each request carries a reason string built from the
 * foreground package, the temperature and a priority of force or normal. Policy start and
 * startControlNow both feed startBrightnessCoolingMethod, which releases the limit, sends a new
 * gear or switches priority; policy stop releases with gear 0. The last gear, reason and rate sent
 * are cached so an identical request is skipped, and mIsSetBrightnessForce records whether the
 * current gear went out with force priority.
 */
package com.oplus.thermalcontrol.control;

import android.text.TextUtils;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import k5.b_2;

import n5.a_2;

public class BrightnessControl extends BaseControl {
    private static final String TAG = "Thermal.BrightnessControl";
    private static final String DEFAULT_REASON_PRIORITY_FORCE = "force";
    private static final String DEFAULT_REASON_PRIORITY_NORMAL = "normal";
    private static final String DISPLAY_MANAGER_CLASSNAME = "android.hardware.display.OplusDisplayManager";
    private static final String DISPLAY_MANAGER_SET_BRIGHTNESS = "setSpecBrightness";
    private static final String BRIGHTNESS_TEMP_PREFIX = "@temperature@";
    private static final int RM_REDUCE_BRIGHTNESS = 50;

    /**
     * True while the last gear was sent with force priority. checkBrightnessNotChanged uses it to
     * resend an unchanged gear only when the priority has to flip.
     */
    private boolean mIsSetBrightnessForce = false;
    /**
     * Last gear, reason and rate sent: -1, empty and -1 before the first request, so the first
     * call always goes through.
     */
    private int mGear = -1;
    private String mReason = "";
    private int mRate = -1;

    public BrightnessControl(ThermalControllerCenter controllerCenter,
                              ThermalControlConfig controlConfig,
                              ThermalControlUtils controlUtils,
                              ThermalStateData data) {
        super(controllerCenter, controlConfig, controlUtils, data);
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy policy) {
        startBrightnessCoolingMethod(policy.brightness, mData.mTemp);
    }

    @Override
    public void onThermalPolicyStop() {
        // super resolves to the empty IControl default, because BaseControl does not override it.
        super.onThermalPolicyStop();
        // Releases with gear 0 and rate -1, for example with reason "com.x@temperature@41@normal"
        // for package com.x at 41. It clears the force flag so the next start decides priority
        // afresh.
        setSpecBrightness(0, mData.mCurPackageName + BRIGHTNESS_TEMP_PREFIX +
                mData.mTemp + "@" + DEFAULT_REASON_PRIORITY_NORMAL, -1);
        mIsSetBrightnessForce = false;
    }

    @Override
    public void startControlNow(Object ctrlValue, String reason) {
        // Only an Integer is used as a brightness threshold. Any other value, including null, goes
        // to a_2.c and changes nothing.
        if (ctrlValue instanceof Integer) {
            startBrightnessCoolingMethod((int) ctrlValue, mData.mTemp);
        } else {
            a_2.c(TAG, "ctrlValue not int");
        }
    }

    private void setSpecBrightness(int gear, String reason, int rate) {
        // Skips only when all three values match the cache. A change in the reason alone, such as
        // a new temperature inside the string, resends the same gear.
        if (gear == mGear && TextUtils.equals(reason, mReason) && rate == mRate) {
            return;
        }
        // The cache is updated before the reflective call, so if that call throws, the same
        // request is later skipped as a duplicate.
        mGear = gear;
        mReason = reason;
        mRate = rate;

        if (a_2.g()) {
            a_2.a(TAG, "setSpecBrightness, gear=" + gear + ",reason=" +
                    reason);
        }

        try {
            // Builds a new OplusDisplayManager through its no-argument constructor on every call
            // and looks up setSpecBrightness(int, String, int). Any of the listed reflective
            // exceptions goes to a_2.c and is not rethrown.
            Class<?> displayManagerClass = Class.forName(DISPLAY_MANAGER_CLASSNAME);
            Object oplusDisplayManager = displayManagerClass.getDeclaredConstructor().newInstance();

            Class[] parameterTypes = {int.class, String.class, int.class};
            Method setBrightness = displayManagerClass.getDeclaredMethod(DISPLAY_MANAGER_SET_BRIGHTNESS, parameterTypes);

            setBrightness.invoke(oplusDisplayManager, gear, reason, rate);
        }  catch (NoSuchMethodException | ClassNotFoundException | IllegalAccessException
                | InvocationTargetException | InstantiationException e) {
            a_2.c(TAG, "setSpecBrightness fail:" + e);
        }
    }

    private void startBrightnessCoolingMethod(int brightnessThreshold, int curTemp) {
        int gear = mHeatSourceController.getBrightnessLevel(brightnessThreshold);

        // A negative gear releases the limit: gear 0 is sent with normal priority and rate -1.
        if (gear < 0) {
            setSpecBrightness(0, mData.mCurPackageName + BRIGHTNESS_TEMP_PREFIX + curTemp
                                    + "@" + DEFAULT_REASON_PRIORITY_NORMAL, -1);
        } else if (gear != mGear) {
            if (mData.mTempLevel >= mThermalControlConfig.getSafetyThermalLevelVal()) {
                setSpecBrightness(gear, mData.mCurPackageName + BRIGHTNESS_TEMP_PREFIX + curTemp
                                        + "@" + DEFAULT_REASON_PRIORITY_FORCE);
                mIsSetBrightnessForce = true;
            } else {
                setSpecBrightness(gear, mData.mCurPackageName + BRIGHTNESS_TEMP_PREFIX + curTemp
                                        + "@" + DEFAULT_REASON_PRIORITY_NORMAL);
                mIsSetBrightnessForce = false;
            }
        } else {
            // The gear is the same as the one last sent, so only a crossing of the safety level
            // can require a resend.
            checkBrightnessNotChanged(curTemp, gear);
        }
    }

    private void setSpecBrightness(int gear, String reason) {
        // The rate is 50 when b_2.H() returns true and -1 otherwise.
        if (b_2.H()) {
            setSpecBrightness(gear, reason, RM_REDUCE_BRIGHTNESS);
        } else {
            setSpecBrightness(gear, reason, -1);
        }
    }

    private void checkBrightnessNotChanged(int curTemp, int gear) {
        // Resends the unchanged gear only when the priority must flip: up to force once the level
        // reaches the safety value, and back to normal once it drops below it. Otherwise nothing
        // is sent.
        if ((mData.mTempLevel >= mThermalControlConfig.getSafetyThermalLevelVal()) && !mIsSetBrightnessForce) {
            setSpecBrightness(gear, mData.mCurPackageName + BRIGHTNESS_TEMP_PREFIX +
                    curTemp + "@" + DEFAULT_REASON_PRIORITY_FORCE);
            mIsSetBrightnessForce = true;
        } else if ((mData.mTempLevel < mThermalControlConfig.getSafetyThermalLevelVal()) && mIsSetBrightnessForce) {
            setSpecBrightness(gear, mData.mCurPackageName + BRIGHTNESS_TEMP_PREFIX +
                    curTemp + "@" + DEFAULT_REASON_PRIORITY_NORMAL);
            mIsSetBrightnessForce = false;
        }
    }
}
