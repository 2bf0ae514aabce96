/*
 * Tracks whether the device is in a low-voltage-risk scene and publishes that through two system
 * settings and an audio parameter. It keeps five flags (HBM, audio playing, camera open, hotspot,
 * gaming) up to date from listeners and dispatcher events, formats them as a digit string, and
 * matches that string against configured patterns. The camera variant also needs the battery level
 * to be at or below a configured threshold. Entering sets state 1 at once, while leaving goes
 * through a delayed quit message; if the scene matches again before the delay ends, that message
 * is cancelled and the state stays 1. The audio and HBM listeners deliver on the handler that init
 * creates, so init must build it before registering them.
 */
package com.oplus.thermalcontrol.scene;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.AudioPlaybackConfiguration;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.UserHandle;
import android.provider.Settings;
import android.text.TextUtils;

import com.oplus.thermalcontrol.ThermalControlConfig;
import com.oplus.thermalcontrol.ThermalControlMonitor;
import com.oplus.thermalcontrol.ThermalControlUtils;
import com.oplus.thermalcontrol.ThermalStateData;

import event.EventDispatcher;
import event.IEventCallback;
import log.LogUtils;
import service.SystemServiceHolder;

import java.util.List;

public class BatteryLowVoltageScene extends BaseScene implements IEventCallback {

    private static final String TAG = "Thermal.LowVoltageScene";
    private static final String STR_0 = "0";
    private static final String STR_1 = "1";

    /**
     * Message ids for the delayed exit of the main and camera states; each one is removed when its
     * scene matches again.
     */
    private static final int MSG_SCENE_QUIT_PROTECTION = 1;
    private static final int MSG_CAM_SCENE_QUIT_PROTECTION = 2;

    private static final String SETTINGS_LOW_VOLTAGE_KEY = "oplus.thermal.low.voltage";
    private static final String AUDIO_PARAM = "battery_low_voltage_scene=";
    private static final String SETTINGS_CAM_LOW_VOLTAGE_KEY = "oplus.thermal.camera.low.voltage";
    private static final String OPLUS_DISPLAY_HBM_STATUS = "oplus.display.hbm.status";

    private LowVoltageHandler mHandler;

    /**
     * Last published states: -1 before anything is published, 0 off, 1 on. A value of -1 makes the
     * first exit immediate instead of delayed.
     */
    private int mLowVoltageScene = -1;
    private int mCameraLowVoltageScene = -1;
    /**
     * True while a quit message is queued, so repeated non-matching checks neither queue a second
     * message nor restart the delay.
     */
    private boolean mLowVoltageProtection = false;
    private boolean mCamLowVoltageProtection = false;
    private boolean mHBMState = false;
    private boolean mAudioPlaying = false;
    private boolean mCameraOpen = false;
    private boolean mWifiApEnabled = false;
    private boolean mInGamingScene = false;
    /**
     * Stays -1 until the first battery-changed event; checks before then pass -1, which blocks
     * only the camera state.
     */
    private int mBatteryLevel = -1;
    private boolean mScreenOn = true;

    /**
     * Non-null only while registered, which keeps registration to a single time.
     */
    private MyAudioPlaybackCallback mAudioCallback = null;
    private ThermalControlConfig mThermalControlConfig;
    private AudioManager mAudioManager;

    public BatteryLowVoltageScene(ThermalStateData thermalStateData) {
        super(thermalStateData);
        mThermalControlConfig = ThermalControlConfig.getInstance(mContext);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    }

    private class LowVoltageHandler extends Handler {

        public LowVoltageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs when an exit delay ends without the scene matching again; clearing the flag
            // lets a later exit schedule a new message.
            switch (msg.what) {
                case MSG_SCENE_QUIT_PROTECTION:
                    LogUtils.logInfo(TAG, "MSG_SCENE_QUIT_PROTECTION out");
                    setLowVoltageState(0);
                    mLowVoltageProtection = false;
                    break;
                case MSG_CAM_SCENE_QUIT_PROTECTION:
                    LogUtils.logInfo(TAG, "MSG_CAM_SCENE_QUIT_PROTECTION out");
                    setCamLowVoltageState(0);
                    mCamLowVoltageProtection = false;
                    break;
                default:
                    break;
            }
        }
    }

    private class MyAudioPlaybackCallback extends AudioManager.AudioPlaybackCallback {

        @Override
        public void onPlaybackConfigChanged(List<AudioPlaybackConfiguration> configs) {
            // Re-evaluates only on an actual play-state change, using the last known battery
            // level.
            boolean newPlayState = getAudioPlayState(configs);
            if (newPlayState != mAudioPlaying) {
                mAudioPlaying = newPlayState;
                LogUtils.logInfo(TAG, "onStateChanged mAudioPlaying=" + mAudioPlaying);
                checkLowVoltageScene(mBatteryLevel);
            }
        }
    }

    /**
     * Returns true as soon as any player is in the started state; an empty list gives false.
     */
    private boolean getAudioPlayState(List<AudioPlaybackConfiguration> audioPlaybackConfigs) {
        boolean audioPlay = false;
        for (AudioPlaybackConfiguration config : audioPlaybackConfigs) {
            if (config.getPlayerState() == AudioPlaybackConfiguration.PLAYER_STATE_STARTED) {
                audioPlay = true;
                break;
            }
        }
        return audioPlay;
    }

    /**
     * Seeds mAudioPlaying from the current players before registering, so the first check sees the
     * real state. Returns false and does nothing if a callback is already registered. Callbacks
     * arrive on mHandler, which must already exist.
     */
    private boolean registerAudioPlayListener() {
        if (mAudioCallback == null) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            List<AudioPlaybackConfiguration> configs = am.getActivePlaybackConfigurations();
            mAudioPlaying = getAudioPlayState(configs);
            mAudioCallback = new MyAudioPlaybackCallback();
            am.registerAudioPlaybackCallback(mAudioCallback, mHandler);
            return true;
        }
        return false;
    }

    private void unregisterAudioPlayListener() {
        if (mAudioCallback != null) {
            AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            am.unregisterAudioPlaybackCallback(mAudioCallback);
            mAudioCallback = null;
        }
    }

    private void registerGamingScene() {
        // Seeds the flag from the current state; the observer re-checks only when the observed
        // state flips.
        mInGamingScene = SceneManager.getInstance(mContext).isGameScene();
        SceneManager.getInstance(mContext).registerSceneObserver(1, new ISceneObserver() {

            @Override
            public int getSceneType() {
                return 1;
            }

            @Override
            public void onSceneChange(int sceneType, boolean sceneState) {
                if (sceneState != mInGamingScene) {
                    mInGamingScene = sceneState;
                    LogUtils.logInfo(TAG, "onStateChanged mInGamingScene=" + mInGamingScene);
                    checkLowVoltageScene(mBatteryLevel);
                }
            }
        });
    }

    private void registerWifiApScene() {
        mWifiApEnabled = SceneManager.getInstance(mContext).isWifiApEnabled();
        SceneManager.getInstance(mContext).registerSceneObserver(3, new ISceneObserver() {

            @Override
            public int getSceneType() {
                return 3;
            }

            @Override
            public void onSceneChange(int sceneType, boolean sceneState) {
                if (sceneState != mWifiApEnabled) {
                    mWifiApEnabled = sceneState;
                    LogUtils.logInfo(TAG, "onStateChanged mWifiApEnabled=" + mWifiApEnabled);
                    checkLowVoltageScene(mBatteryLevel);
                }
            }
        });
    }

    private void registerHBMStateListener() {
        // Reads the setting for user 0 with a default of 0; only an exact 1 counts as HBM on, and
        // any other value reads as off.
        mHBMState = Settings.System.getIntForUser(mContext.getContentResolver(), OPLUS_DISPLAY_HBM_STATUS, 0, 0) == 1;
        mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(OPLUS_DISPLAY_HBM_STATUS), false, new ContentObserver(mHandler) {

            @Override
            public void onChange(boolean selfChange) {
                boolean hbmState = Settings.System.getIntForUser(mContext.getContentResolver(), OPLUS_DISPLAY_HBM_STATUS, 0, 0) == 1;
                if (hbmState != mHBMState) {
                    mHBMState = hbmState;
                    LogUtils.logInfo(TAG, "onStateChanged mHBMState=" + mHBMState);
                    checkLowVoltageScene(mBatteryLevel);
                }
            }
        }, UserHandle.USER_SYSTEM);
    }

    /**
     * Enters at once when the scene matches; otherwise, unless the state is already 0, schedules
     * one quit message. Example: state 1 with a configured delay of 30 s posts the message for
     * 30000 ms, while state -1 posts it with 0 ms so the first off state is written right away.
     * The camera state is always re-checked afterwards with the same level.
     */
    private void checkLowVoltageScene(int level) {
        boolean isLowVoltageScene = isCurrentLowVoltageScene(level);
        if (isLowVoltageScene) {
            // Cancels a pending exit, so a scene that returns within the delay keeps state 1
            // without ever writing 0.
            mHandler.removeMessages(MSG_SCENE_QUIT_PROTECTION);
            mLowVoltageProtection = false;
            setLowVoltageState(1);
        } else {
            if (mLowVoltageScene != 0) {
                if (!mLowVoltageProtection) {
                    long delay = mLowVoltageScene == -1 ? 0 : mThermalControlConfig.getLowVoltageQuitDelaySeconds() * 1000L;
                    mHandler.sendEmptyMessageDelayed(MSG_SCENE_QUIT_PROTECTION, delay);
                    mLowVoltageProtection = true;
                } else {
                    LogUtils.logInfo(TAG, "in MSG_SCENE_QUIT_PROTECTION");
                }
            }
        }
        checkCamLowVoltageScene(level);
    }

    /**
     * Uses the same entry and delayed-exit scheme as the main state, but entry also needs the
     * level. With a threshold of 20, level 15 and a matching scene enter, while level 25 takes the
     * exit path even if the scene matches.
     */
    private void checkCamLowVoltageScene(int level) {
        // Before the first battery event the level is -1, unknown, and the flag is not set.
        if (level != -1 && level <= mThermalControlConfig.getLowVoltageBatteryLevel() && isCurrentLowVoltageScene(level)) {
            mHandler.removeMessages(MSG_CAM_SCENE_QUIT_PROTECTION);
            mCamLowVoltageProtection = false;
            setCamLowVoltageState(1);
        } else {
            if (mCameraLowVoltageScene != 0) {
                if (!mCamLowVoltageProtection) {
                    long delay = mCameraLowVoltageScene == -1 ? 0 : mThermalControlConfig.getLowVoltageQuitDelaySeconds() * 1000L;
                    mHandler.sendEmptyMessageDelayed(MSG_CAM_SCENE_QUIT_PROTECTION, delay);
                    mCamLowVoltageProtection = true;
                } else {
                    LogUtils.logInfo(TAG, "in MSG_CAM_SCENE_QUIT_PROTECTION");
                }
            }
        }
    }

    // Matches the current state bits against each configured pattern over their common prefix.
    private boolean isCurrentLowVoltageScene(int level) {
        // With the screen off nothing matches, whatever the flags are.
        if (!mScreenOn) {
            return false;
        }
        String sceneStates = getSceneStates();
        LogUtils.logInfo(TAG, "isCurrentLowVoltageScene " + sceneStates + " bat=" + level);
        for (String state : mThermalControlConfig.getLowVoltageConfig()) {
            if (!TextUtils.isEmpty(state)) {
                String current;
                // Example: states 01000 with pattern 010 compare 010 to 010 and match; pattern
                // 0100011 is cut to 01000 and also matches; pattern 011 compares 011 to 010 and
                // does not. A 0 in a pattern requires that flag to be off, and an empty config
                // list never matches.
                if (state.length() >= sceneStates.length()) {
                    state = state.substring(0, sceneStates.length());
                    current = sceneStates;
                } else {
                    current = sceneStates.substring(0, state.length());
                }
                if (TextUtils.equals(state, current)) {
                    return true;
                }
            }
        }
        return false;
    }

    // One digit each: HBM, audio playing, camera open, hotspot, gaming.
    private String getSceneStates() {
        StringBuilder sb = new StringBuilder();
        sb.append(mHBMState ? STR_1 : STR_0);
        sb.append(mAudioPlaying ? STR_1 : STR_0);
        sb.append(mCameraOpen ? STR_1 : STR_0);
        sb.append(mWifiApEnabled ? STR_1 : STR_0);
        sb.append(mInGamingScene ? STR_1 : STR_0);
        return sb.toString();
    }

    /**
     * Returns early when the state is unchanged. The field is updated even when the user is not in
     * the foreground, and in that case neither the setting nor the audio parameter is written for
     * this transition.
     */
    private void setLowVoltageState(int state) {
        if (mLowVoltageScene == state) {
            return;
        }
        mLowVoltageScene = state;
        if (ThermalControlUtils.getInstance(mContext).getUserForeground()) {
            Settings.System.putIntForUser(mContext.getContentResolver(), SETTINGS_LOW_VOLTAGE_KEY, state,
                UserHandle.USER_OWNER);
            mAudioManager.setParameters(AUDIO_PARAM + state);
        }
    }

    /**
     * Follows the same rules as setLowVoltageState but writes only the camera setting, with no
     * audio parameter.
     */
    private void setCamLowVoltageState(int state) {
        if (mCameraLowVoltageScene == state) {
            return;
        }
        mCameraLowVoltageScene = state;
        if (ThermalControlUtils.getInstance(mContext).getUserForeground()) {
            Settings.System.putIntForUser(mContext.getContentResolver(), SETTINGS_CAM_LOW_VOLTAGE_KEY, state,
                UserHandle.USER_OWNER);
        }
    }

    /**
     * Writes 0 to both settings and to the audio parameter without touching any instance's fields,
     * so an instance's cached state can still differ from the settings.
     */
    public static void reset(Context context) {
        Settings.System.putIntForUser(context.getContentResolver(), SETTINGS_LOW_VOLTAGE_KEY, 0,
            UserHandle.USER_OWNER);
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        am.setParameters(AUDIO_PARAM + 0);
        Settings.System.putIntForUser(context.getContentResolver(), SETTINGS_CAM_LOW_VOLTAGE_KEY, 0,
            UserHandle.USER_OWNER);
    }

    @Override
    public boolean isInScene() {
        // Both -1 and 0 count as not in the scene.
        return mLowVoltageScene == 1;
    }

    @Override
    public int getDefaultSceneType() {
        return 2;
    }

    @Override
    public int getSceneStatus() {
        // Reading the digit string as a decimal drops leading zeros: 01010 (audio playing and
        // hotspot on) gives 1010.
        return Integer.parseInt(getSceneStates());
    }

    @Override
    public void init(Handler handler) {
        // Created first because the audio callback and the HBM observer registered next both
        // deliver on this handler.
        mHandler = new LowVoltageHandler(handler.getLooper());
        registerAudioPlayListener();
        registerHBMStateListener();
        registerWifiApScene();
        registerGamingScene();
        registerAction();
    }

    @Override
    public void execute(int event, Intent extra) {
        switch (event) {
            case 204: // battery changed
                // A missing level extra reads as 0.
                int level = extra.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                // Only the first battery event runs the full check, which also covers the camera
                // state; later events re-check only the camera state, since the main match does
                // not depend on the level. mBatteryLevel is stored after the check, so the check
                // uses the new level passed in.
                if (mBatteryLevel == -1) {
                    checkLowVoltageScene(level);
                } else {
                    checkCamLowVoltageScene(level);
                }
                mBatteryLevel = level;
                break;
            case 310: // screen on
                mScreenOn = true;
                checkLowVoltageScene(mBatteryLevel);
                break;
            case 311: // screen off
                mScreenOn = false;
                // Screen off drops both states to 0 at once, cancelling any pending delayed exits
                // instead of waiting for them.
                mHandler.removeMessages(MSG_SCENE_QUIT_PROTECTION);
                mLowVoltageProtection = false;
                setLowVoltageState(0);
                mHandler.removeMessages(MSG_CAM_SCENE_QUIT_PROTECTION);
                mCamLowVoltageProtection = false;
                setCamLowVoltageState(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void registerAction() {
        // Event 1214 is handled by the Bundle overload of execute, and the other three by the
        // Intent overload.
        EventDispatcher.getInstance().registerEvent(this, 204);
        EventDispatcher.getInstance().registerEvent(this, 1214);
        EventDispatcher.getInstance().registerEvent(this, 310);
        EventDispatcher.getInstance().registerEvent(this, 311);

        // Seeds mScreenOn and mCameraOpen after subscribing. No check runs during init, so both
        // states stay at -1 until the first event or listener change.
        mScreenOn = SystemServiceHolder.getInstance().getPowerManager().isInteractive();
        mCameraOpen = ThermalControlMonitor.getInstance(mContext).isOplusCameraOn();
    }

    public void unregisterAction() {
        // Removes only the four dispatcher subscriptions made in registerAction.
        EventDispatcher.getInstance().unregisterEvent(this, 204);
        EventDispatcher.getInstance().unregisterEvent(this, 1214);
        EventDispatcher.getInstance().unregisterEvent(this, 310);
        EventDispatcher.getInstance().unregisterEvent(this, 311);
    }

    @Override
    public void execute(int event, Bundle extra) {
        switch (event) {
            case 1214: // camera state changed
                // A missing state reads as closed; the check runs on every event, even when the
                // value did not change.
                mCameraOpen = extra.getBoolean("state", false);
                LogUtils.logInfo(TAG, "onStateChanged mCameraOpen=" + mCameraOpen);
                checkLowVoltageScene(mBatteryLevel);
                break;
            default:
                break;
        }
    }

    @Override
    public void onThermalConfigChanged() {
        // Re-runs the check because the patterns, the battery threshold and the delay all come
        // from the config.
        checkLowVoltageScene(mBatteryLevel);
    }
}
