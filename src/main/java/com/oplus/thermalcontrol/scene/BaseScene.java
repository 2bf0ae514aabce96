/*
 * Base for scene sources that keep a list of observers and notify only those whose scene type
 * matches. registerObserver adds the observer and immediately delivers the current isInScene value
 * when the observer's type equals the default scene type.
 */
package com.oplus.thermalcontrol.scene;

import android.content.Context;

import com.oplus.thermalcontrol.ThermalStateData;

import d5.c_2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

abstract class BaseScene implements IScene {
    /**
     * Copy-on-write, so notification iterates a snapshot and observers may register or unregister
     * during a callback.
     */
    private CopyOnWriteArrayList<ISceneObserver> mObservers = new CopyOnWriteArrayList<>();
    protected Context mContext = c_2.e().c();
    protected ThermalStateData mData;

    public BaseScene(ThermalStateData data) {
        this.mData = data;
    }

    protected void notifySceneChanged(int sceneType, boolean isInScene) {
        Iterator<ISceneObserver> it = this.mObservers.iterator();
        while (it.hasNext()) {
            ISceneObserver observer = it.next();
            if (observer.getSceneType() == sceneType) {
                observer.onSceneChange(sceneType, isInScene);
            }
        }
    }

    @Override
    public void registerObserver(int sceneType, ISceneObserver observer) {
        this.mObservers.add(observer);
        if (observer.getSceneType() == getDefaultSceneType()) {
            observer.onSceneChange(sceneType, isInScene());
        }
    }

    @Override
    public void unregisterObserver(int sceneType, ISceneObserver observer) {
        // sceneType is ignored here; if the observer was added twice, only its first entry is
        // removed.
        this.mObservers.remove(observer);
    }
}
