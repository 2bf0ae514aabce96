/*
 * Callback for on/off changes of the one scene type it reports.
 */
package com.oplus.thermalcontrol.scene;

public interface ISceneObserver {
    int getSceneType();

    void onSceneChange(int sceneType, boolean isInScene);
}
