/*
 * Mirrors a system setting that holds a camera power mode, and asks the thermal controller center
 * for a scene change when the mode changes while a camera app is in front. init reads the current
 * value and then registers an observer for the current user on the given handler. The scene counts
 * as active for any nonzero mode and reports the raw mode as its status.
 */
package com.oplus.thermalcontrol.scene;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;

import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;

import log.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class CameraPowerModeScene extends BaseScene {
    private static final String TAG = "Thermal.CameraPowerModeScene";
    private ContentObserver mCameraPowerModeObserver;
    private static final String SETTINGS_CAMERA_POWER_MODE = "temperature_o_camera_power_mode";
    private int mCameraPowerMode = 0;
    private ThermalControlUtils mUtils;
    /**
     * Foreground packages that count as the camera; a mode change with any other app in front
     * updates the field but sends nothing.
     */
    private static final ArrayList<String> PACKAGE_OPLUS_CAMERA_MAP = new ArrayList<>(Arrays.asList(
        "com.oplus.camera",
        "com.oppo.camera",
        "com.oneplus.camera"
    ));

    public CameraPowerModeScene(ThermalStateData thermalStateData) {
        super(thermalStateData);
    }

    @Override
    public boolean isInScene() {
        return mCameraPowerMode != 0;
    }

    @Override
    public int getDefaultSceneType() {
        return 4;
    }

    @Override
    public int getSceneStatus() {
        return mCameraPowerMode;
    }

    @Override
    public void init(Handler handler) {
        // Must be set before the observer is registered, because onChange uses it.
        mUtils = ThermalControlUtils.getInstance(mContext);
        registerCameraPowerModeObserver(handler);
    }

    private void registerCameraPowerModeObserver(Handler handler) {
        mCameraPowerMode = Settings.System.getInt(mContext.getContentResolver(),
            SETTINGS_CAMERA_POWER_MODE, 0);
        mCameraPowerModeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                int cameraPowerMode = Settings.System.getInt(
                    mContext.getContentResolver(),
                    SETTINGS_CAMERA_POWER_MODE, 0);
                boolean notified = false;
                // Equal values are ignored, so repeated notifications for the same mode send
                // nothing; a missing setting reads as 0.
                if (cameraPowerMode != mCameraPowerMode) {
                    mCameraPowerMode = cameraPowerMode;
                    String foregroundPkg = mUtils.getForegroundPkg();
                    if (foregroundPkg != null && PACKAGE_OPLUS_CAMERA_MAP.contains(foregroundPkg)) {
                        ThermalControllerCenter.getInstance(mContext).sendSceneChangeMessage();
                        notified = true;
                    }
                }
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.logDebug(TAG, "Camera Power Mode " + mCameraPowerMode + " send=" + notified);
                }
            }
        };
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(
                SETTINGS_CAMERA_POWER_MODE), false, mCameraPowerModeObserver, UserHandle.USER_CURRENT);
    }
}
