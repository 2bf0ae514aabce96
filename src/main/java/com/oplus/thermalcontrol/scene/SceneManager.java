/*
 * Holds one scene object per scene type and routes status queries, config changes and observer
 * registration to it. getInstance gives a single shared instance; init must then run once: it
 * takes the thermal state from ThermalControllerCenter, builds the scene map, calls init on each
 * scene, and then hands over any observers that registerSceneObserver queued before the scenes
 * existed. Until init has filled the map, status queries return 0 or false and unregistering does
 * nothing. A separate lock-guarded set of alive user ids is refilled from UserManager and read
 * through forEachAliveUserId.
 */
package com.oplus.thermalcontrol.scene;

import android.content.Context;
import android.content.pm.UserInfo;
import android.os.Handler;
import android.os.UserManager;
import android.util.ArraySet;
import android.util.Pair;
import android.util.SparseArray;

import com.oplus.thermalcontrol.ThermalControllerCenter;
import com.oplus.thermalcontrol.ThermalStateData;

import featureconfig.FeatureConfig;
import thermallog.ThermalLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

/**
 * One scene per type, keyed by the SCENE_TYPE values.
 */
public class SceneManager {
    public static final int SCENE_TYPE_BAT_LOW_VOLTAGE = 0x2;
    public static final int SCENE_TYPE_CAMERA_POWER_MODE = 0x4;
    public static final int SCENE_TYPE_GAME_MODE = 0x1;
    public static final int SCENE_TYPE_WIFI_AP = 0x3;
    private static final String TAG = "Thermal.SceneManager";
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile SceneManager sSceneManager;
    private final ArraySet<Integer> mAliveUserIds;
    private final Context mContext;
    private final AtomicBoolean mInitDone;
    /**
     * Pending (scene type, observer) pairs registered before init created their scene; every
     * access synchronizes on the list itself.
     */
    private final ArrayList<Pair<Integer, ISceneObserver>> mInitObservers;
    private final SparseArray<IScene> mSceneMap;

    public SceneManager(Context context) {
        this.mSceneMap = new SparseArray<>();
        this.mAliveUserIds = new ArraySet<>();
        this.mInitObservers = new ArrayList<>();
        this.mInitDone = new AtomicBoolean(false);
        this.mContext = context;
    }

    /**
     * Only the first call's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static SceneManager getInstance(Context context) {
        if (SceneManager.sSceneManager == null) {
            synchronized(SceneManager.class) {
                if (SceneManager.sSceneManager == null) {
                    SceneManager.sSceneManager = new SceneManager(context);
                }
            }
        }
        return SceneManager.sSceneManager;
    }

    /**
     * The battery low-voltage scene is created only when the feature is supported; otherwise
     * BatteryLowVoltageScene.reset is called with the context, type 0x2 gets no entry, and queries
     * for it return 0 or false.
     */
    private void initSceneMap(ThermalStateData thermalStateData) {
        this.mSceneMap.put(SCENE_TYPE_GAME_MODE, new GameScene(thermalStateData));
        this.mSceneMap.put(SCENE_TYPE_WIFI_AP, new WifiApScene(thermalStateData));
        if(FeatureConfig.isBatteryLowVoltageSupported()) {
            this.mSceneMap.put(SCENE_TYPE_BAT_LOW_VOLTAGE, new BatteryLowVoltageScene(thermalStateData));
        }
        else {
            BatteryLowVoltageScene.reset(this.mContext);
        }

        this.mSceneMap.put(SCENE_TYPE_CAMERA_POWER_MODE, new CameraPowerModeScene(thermalStateData));
    }

    /**
     * The consumer runs while the set's lock is held, so an updateAliveUserInfos call on another
     * thread waits until the whole iteration finishes.
     */
    public void forEachAliveUserId(Consumer<Integer> consumer) {
        synchronized(this.mAliveUserIds) {
            this.mAliveUserIds.forEach(consumer);
        }
    }

    public int getCameraPowerMode() {
        return this.getSceneStatus(SCENE_TYPE_CAMERA_POWER_MODE);
    }

    /**
     * Returns 0 for a type with no scene, for example any type before init, or 0x2 when low
     * voltage is unsupported.
     */
    public int getSceneStatus(int sceneType) {
        IScene abstractScene = this.mSceneMap.get(sceneType);
        return abstractScene == null?0:abstractScene.getSceneStatus();
    }

    public void init(Handler handler) {
        ThermalStateData thermalStateData = ThermalControllerCenter.getInstance(this.mContext).getThermalState();
        this.updateAliveUserInfos();
        this.initSceneMap(thermalStateData);
        // Every scene is initialized with the same handler before the queued observers are
        // attached to it.
        for(int i = 0; i < this.mSceneMap.size(); ++i) {
            this.mSceneMap.valueAt(i).init(handler);
        }

        synchronized(this.mInitObservers) {
            // Register observers that arrived before the scenes were created
            for(Pair<Integer, ISceneObserver> pair: this.mInitObservers) {
                // A queued type that ends up with no scene, such as 0x2 when unsupported, is
                // dropped without registering.
                IScene scene = this.mSceneMap.get(pair.first);
                if(scene != null) {
                    scene.registerObserver(pair.first, pair.second);
                }
            }

            this.mInitObservers.clear();
            // Set under the queue's lock, once it is drained; from here on registerSceneObserver
            // stops queuing.
            this.mInitDone.set(true);
        }
    }

    public boolean isGameScene() {
        return this.isInScene(SCENE_TYPE_GAME_MODE);
    }

    public boolean isInScene(int sceneType) {
        IScene abstractScene = this.mSceneMap.get(sceneType);
        return abstractScene == null?false:abstractScene.isInScene();
    }

    public boolean isWifiApEnabled() {
        return this.isInScene(SCENE_TYPE_WIFI_AP);
    }

    public void onThermalConfigChanged() {
        for(int i = 0; i < this.mSceneMap.size(); ++i) {
            this.mSceneMap.valueAt(i).onThermalConfigChanged();
        }
    }

    /**
     * When the scene exists, registration skips the lock. Otherwise, a call for 0x1 before init
     * queues the pair for init to attach, and after init a type that still has no scene is
     * ignored.
     */
    public void registerSceneObserver(int sceneType, ISceneObserver iSceneObserver) {
        IScene abstractScene = this.mSceneMap.get(sceneType);
        if(abstractScene != null) {
            abstractScene.registerObserver(sceneType, iSceneObserver);
        }
        else {
            synchronized(this.mInitObservers) {
                // Checked under the lock, so an observer is either drained by init or finds its
                // scene here.
                if(!this.mInitDone.get()) {
                    this.mInitObservers.add(new Pair<>(sceneType, iSceneObserver));
                }
                else if((abstractScene = this.mSceneMap.get(sceneType)) != null) {
                    abstractScene.registerObserver(sceneType, iSceneObserver);
                }
            }
        }
    }

    /**
     * Only looks in the scene map: an observer still waiting in mInitObservers stays queued, and
     * init will still register it.
     */
    public void unregisterSceneObserver(int sceneType, ISceneObserver iSceneObserver) {
        IScene abstractScene = this.mSceneMap.get(sceneType);
        if(abstractScene != null) {
            abstractScene.unregisterObserver(sceneType, iSceneObserver);
        }
    }

    /**
     * The user list is fetched outside the lock, then the set is cleared and refilled under it, so
     * forEachAliveUserId never sees it half rebuilt.
     */
    public void updateAliveUserInfos() {
        List<UserInfo> aliveUsersInfos = ((UserManager)this.mContext.getSystemService("user")).getAliveUsers();
        synchronized(this.mAliveUserIds) {
            this.mAliveUserIds.clear();
            for(UserInfo userInfo: aliveUsersInfos) {
                this.mAliveUserIds.add(userInfo.id);
            }

            ThermalLog.log("Thermal.SceneManager", "alive users update: " + this.mAliveUserIds);
        }
    }
}
