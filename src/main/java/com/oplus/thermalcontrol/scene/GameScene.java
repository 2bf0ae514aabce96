/*
 * Tracks a global debug game-mode setting, where any nonzero value means on, and reports it as
 * scene type 1. The observer refreshes the flag on each change and asks the thermal controller
 * center for a scene change when the current policy disagrees with the flag. It always tells
 * registered observers, and init also tells them the initial value.
 */
package com.oplus.thermalcontrol.scene;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.UserHandle;
import android.provider.Settings;

import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;
import com.oplus.thermalcontrol.config.policy.ThermalPolicy;

import log.LogUtils;

public class GameScene extends BaseScene {
    private static final String TAG = "Thermal.GameScene";

    private static final String EXTRA_KEY_DEBUG_GAME_MODE = "debug_gamemode_value";
    private boolean mGameMode = false;
    private ContentObserver mGameModeObserver;

    public GameScene(ThermalStateData thermalStateData) {
        super(thermalStateData);
    }

    @Override
    public boolean isInScene() {
        return mGameMode;
    }

    @Override
    public int getDefaultSceneType() {
        return 1;
    }

    @Override
    public int getSceneStatus() {
        return mGameMode ? 1 : 0;
    }

    @Override
    public void init(Handler handler) {
        registerGameModeObserver(handler);
    }

    private void registerGameModeObserver(Handler handler) {
        mGameMode = Settings.Global.getInt(mContext.getContentResolver(), EXTRA_KEY_DEBUG_GAME_MODE, 0) != 0;
        mGameModeObserver = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                mGameMode = Settings.Global.getInt(mContext.getContentResolver(), EXTRA_KEY_DEBUG_GAME_MODE, 0) != 0;
                ThermalPolicy policy =
                    ThermalControllerCenter.getInstance(mContext).getCurThermalPolicy();
                boolean notified = false;
                String categoryName;
                // Sends when the mode turns off while a policy whose category contains scene_104
                // is applied, or turns on while any other policy or no policy is applied. For
                // example, category x_scene_104 with mode 0 sends, and with mode 1 it does not.
                if (policy != null && (categoryName = policy.categoryName) != null &&
                        categoryName.contains("scene_104")) {
                    if (!mGameMode) {
                        ThermalControllerCenter.getInstance(mContext).sendSceneChangeMessage();
                        notified = true;
                    }
                } else {
                    if (mGameMode) {
                        ThermalControllerCenter.getInstance(mContext).sendSceneChangeMessage();
                        notified = true;
                    }
                }
                if (LogUtils.isDebugEnabled()) {
                    LogUtils.logDebug(TAG, "Game Mode " + mGameMode + " send=" + notified);
                }
                // Sent on every change callback, even when the value is unchanged.
                notifySceneChanged(1, mGameMode);
            }
        };
        mContext.getContentResolver().registerContentObserver(Settings.Global.getUriFor(
            EXTRA_KEY_DEBUG_GAME_MODE),
            false, mGameModeObserver, UserHandle.USER_CURRENT);
        // Announces the initial value after registering.
        notifySceneChanged(1, mGameMode);
    }
}
