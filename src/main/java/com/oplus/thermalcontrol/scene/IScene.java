/*
 * Contract every scene implements: activity, default type, numeric status, handler setup and
 * per-type observers. The config and locked-handling hooks default to doing nothing.
 */
package com.oplus.thermalcontrol.scene;

import android.os.Handler;

public interface IScene {
    boolean isInScene();

    int getDefaultSceneType();

    int getSceneStatus();

    void init(Handler handler);

    void registerObserver(int sceneType, ISceneObserver observer);

    void unregisterObserver(int sceneType, ISceneObserver observer);

    default void onThermalConfigChanged() {
    }

    default void onCenterHandlingLocked(int startTemp) {
    }
}
