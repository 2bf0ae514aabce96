/*
 * Applies the camera parts of a thermal policy by writing integer system settings for flash
 * disable, video stop, forced exit and screen brightness. startCameraCoolingMethod decides each
 * setting from the policy and holds back the brightness setting whenever a stronger camera action
 * was taken in the same pass. Policy stop restores exit, video, flash and maximum brightness, in
 * that order. Each setter keeps a flag or its last value so that repeated writes of its released
 * state are skipped.
 */
package com.oplus.thermalcontrol.control;

import android.provider.Settings;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;
import com.oplus.thermalcontrol.scene.SceneManager;

public class CameraControl extends BaseControl {
    private static final int ENABLE = 1;
    private static final int DISABLE = 0;
    private static final int MAX_BRIGHTNESS = 255;
    private static final String OPLUS_CAMERA_VIDEO_STATE = "oplus.camera.video";
    private static final String OPLUS_CAMERA_BRIGHTNESS = "oplus.camera.brightness";
    private static final String OPLUS_CAMERA_EXIT_STATE = "oplus.camera.exit";
    private static final String OPLUS_CAMERA_FLASH_STATE = "oplus.camera.flash";

    /**
     * Last video stop value written. It is -1 before any write, so the first request always goes
     * out, including 0.
     */
    private int mCameraVideoStopState = -1;
    /**
     * These flags become true once the released value has been written (maximum brightness, exit
     * off, flash allowed). The restricting value is never skipped.
     */
    private boolean mAlreadyCameraScreenBrightness = false;
    private boolean mAlreadyCameraExitState = false;
    private boolean mAlreadyCameraFlashDisableState = false;

    public CameraControl(ThermalControllerCenter controllerCenter,
                         ThermalControlConfig controlConfig,
                         ThermalControlUtils controlUtils,
                         ThermalStateData data) {
        super(controllerCenter, controlConfig, controlUtils, data);
    }

    private int getCameraVideoStopState() {
        return mCameraVideoStopState;
    }

    private void putSystemInt(String name, int value) {
        // Writes for user id -2 and user 0, then for every other alive user from SceneManager,
        // skipping the context's own user and 0.
        Settings.System.putIntForUser(mContext.getContentResolver(), name, value, -2);
        Settings.System.putIntForUser(mContext.getContentResolver(), name, value, 0);

        SceneManager.getInstance(mContext).forEachAliveUserId((userId) -> {
            if (userId != mContext.getUserId() && userId != 0) {
                Settings.System.putIntForUser(mContext.getContentResolver(), name, value, userId);
            }
        });
    }

    private void setCameraExitState(boolean state) {
        // Enabling always writes 1 and clears the flag; disabling writes 0 once until the next
        // enable. For example, false, false, true, false writes 0, skips, writes 1, then writes 0.
        if (mAlreadyCameraExitState && !state) {
            return;
        }

        if (state) {
            mAlreadyCameraExitState = false;
        } else {
            mAlreadyCameraExitState = true;
        }

        putSystemInt(OPLUS_CAMERA_EXIT_STATE, state ? ENABLE : DISABLE);
    }

    private void setCameraFlashDisableState(boolean disableState) {
        // Follows the same pattern as the exit state: a true request always writes 1 and re-arms
        // the next false write.
        if (mAlreadyCameraFlashDisableState && !disableState) {
            return;
        }
        if (disableState) {
            mAlreadyCameraFlashDisableState = false;
        } else {
            mAlreadyCameraFlashDisableState = true;
        }

        putSystemInt(OPLUS_CAMERA_FLASH_STATE, disableState ? ENABLE : DISABLE);
    }

    private void setCameraScreenBrightness(int brightness) {
        // Any brightness other than 255 always writes. 255 writes once, and again only after a
        // different value has been written.
        if (mAlreadyCameraScreenBrightness && brightness == MAX_BRIGHTNESS) {
            return;
        }
        if (brightness != MAX_BRIGHTNESS) {
            mAlreadyCameraScreenBrightness = false;
        } else {
            mAlreadyCameraScreenBrightness = true;
        }

        putSystemInt(OPLUS_CAMERA_BRIGHTNESS, brightness);
    }

    private void setCameraVideoStopState(int state) {
        // Skips only on an exact match; getCameraVideoStopState reads this same field.
        if (mCameraVideoStopState == state) {
            return;
        }

        mCameraVideoStopState = state;
        putSystemInt(OPLUS_CAMERA_VIDEO_STATE, mCameraVideoStopState);
    }

    private void startCameraCoolingMethod(ThermalPolicy data) {
        // Cleared by any stronger action in this pass, so brightness is not changed as well.
        boolean enableScreenBrightness = true;

        if (data.disFlashlight == ENABLE) {
            setCameraFlashDisableState(true);
            enableScreenBrightness = false;
        } else {
            setCameraFlashDisableState(false);
        }

        // A positive stop value blocks brightness only when it differs from the stored one;
        // repeating the same value lets brightness through. A zero or negative value resets the
        // stored value to 0.
        if (data.stopCameraVideo > 0) {
            if (data.stopCameraVideo != getCameraVideoStopState()) {
                setCameraVideoStopState(data.stopCameraVideo);
                enableScreenBrightness = false;
            }
        } else {
            if (getCameraVideoStopState() != 0) {
                setCameraVideoStopState(0);
            }
        }

        if (data.disCamera == ENABLE) {
            setCameraExitState(true);
            enableScreenBrightness = false;
        } else {
            setCameraExitState(false);
        }

        // A negative brightness from the heat source controller means no brightness write. For
        // example, disFlashlight 0, disCamera 0, stopCameraVideo 2 already stored and brightness
        // 180 together write 180.
        int rlBrightness = mHeatSourceController.getCameraBrightness(data);
        if (enableScreenBrightness && rlBrightness >= 0) {
            setCameraScreenBrightness(rlBrightness);
        }
    }

    @Override
    public void onThermalPolicyStart(ThermalPolicy policy) {
        startCameraCoolingMethod(policy);
    }

    @Override
    public void onThermalPolicyStop() {
        // Each reset goes through its setter, so a value already in its released state is not
        // written again.
        setCameraExitState(false);
        setCameraVideoStopState(0);
        setCameraFlashDisableState(false);
        setCameraScreenBrightness(MAX_BRIGHTNESS);
    }
}
