/*
 * Tracks whether the Wi-Fi soft AP is on, treating AP state 13 as enabled, and reports that as
 * this scene's status. init reads the current state once and registers a SoftApCallback on the
 * background thread's executor to follow changes. It then notifies observers of the starting value
 * under scene type 3, the value SceneManager uses for SCENE_TYPE_WIFI_AP.
 */
package com.oplus.thermalcontrol.scene;

import android.net.wifi.SoftApState;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.android.internal.os.BackgroundThread;
import com.oplus.thermalcontrol.ThermalStateData;

import thermallog.ThermalLog;

public class WifiApScene extends BaseScene {
    private static final String TAG = "Thermal.WifiApScene";
    /**
     * volatile because the callback writes it on the background executor while the getters may run
     * on other threads.
     */
    private volatile boolean mIsWifiApEnabled;

    public WifiApScene(ThermalStateData thermalStateData) {
        super(thermalStateData);
        this.mIsWifiApEnabled = false;
    }

    private void initWifiApState() {
        WifiManager wifiManager = (WifiManager)this.mContext.getSystemService("wifi");
        this.mIsWifiApEnabled = wifiManager.getWifiApState() == 13;
        WifiManager.SoftApCallback softApCallback = new WifiManager.SoftApCallback() {
            @Override
            public void onStateChanged(SoftApState state) {
                boolean isWifiApEnabled = state.getState() == 13;
                // Only real transitions notify. A repeated callback with an unchanged state, for
                // example enabled twice, is ignored.
                if(WifiApScene.this.mIsWifiApEnabled != isWifiApEnabled) {
                    WifiApScene.this.mIsWifiApEnabled = isWifiApEnabled;
                    ThermalLog.log("Thermal.WifiApScene", "onStateChanged mIsWifiApEnabled=" + WifiApScene.this.mIsWifiApEnabled);
                    WifiApScene.this.notifySceneChanged(3, WifiApScene.this.mIsWifiApEnabled);
                }
            }
        };
        wifiManager.registerSoftApCallback(BackgroundThread.getExecutor(), softApCallback);
        // The starting value is sent even when it is false, so observers always get one first
        // notification.
        this.notifySceneChanged(3, this.mIsWifiApEnabled);
    }

    @Override
    public int getDefaultSceneType() {
        return 3;
    }

    @Override
    public int getSceneStatus() {
        // Turns the flag into the 1 or 0 that SceneManager.getSceneStatus passes on.
        return this.mIsWifiApEnabled?1:0;
    }

    @Override
    public void init(Handler handler) {
        this.initWifiApState();
    }

    @Override
    public boolean isInScene() {
        return this.mIsWifiApEnabled;
    }
}
