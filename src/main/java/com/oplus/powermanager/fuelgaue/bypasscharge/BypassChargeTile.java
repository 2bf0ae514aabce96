/*
 * Keeps the bypass charge tile in step with two inputs: the bypass_charge_state system setting,
 * watched by stateObserver, and the plug type cached from BATTERY_CHANGED broadcasts. onBind
 * registers both and onUnbind removes them. Every change funnels into refreshTileState, which
 * rebuilds state, icon and label from the store and plugType. A click writes the new state to the
 * store instead of editing the tile, and the observer then refreshes it. appContext is set in
 * onCreate and is needed by the registration in onBind.
 */
package com.oplus.powermanager.fuelgaue.bypasscharge;

import android.app.StatusBarManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.drawable.Icon;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.service.quicksettings.Tile;
import android.service.quicksettings.TileService;

import com.oplus.battery.R;

import bypassconfig.BypassChargeStore;

import logging.DebugLog;

/**
 * Quick settings tile that toggles bypass charging. The tile state follows the stored bypass state
 * and is forced to unavailable unless the device is plugged into AC or USB.
 */
public class BypassChargeTile extends TileService {
    private Context appContext;
    /**
     * Starts at 0, which refreshTileState treats as unplugged, until a BATTERY_CHANGED broadcast
     * delivers the real value.
     */
    private int plugType = 0;

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            DebugLog.debug("BypassChargeTile", "onReceiver: " + action);
            if ("android.intent.action.BATTERY_CHANGED".equals(action)) {
                int newPlugType = intent.getIntExtra("plugged", 0);
                DebugLog.debug("BypassChargeTile", "onReceiver plugType =" + newPlugType + "mPlugType =" + BypassChargeTile.this.plugType);
                // BATTERY_CHANGED also fires for level and temperature changes; only a change in
                // plug type triggers a refresh.
                if (BypassChargeTile.this.plugType != newPlugType) {
                    BypassChargeTile.this.plugType = newPlugType;
                    BypassChargeTile.this.refreshTileState();
                }
            }
        }
    };
    /**
     * The Handler binds to the looper of the thread that constructs the service, so onChange runs
     * on that thread.
     */
    private ContentObserver stateObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            DebugLog.warn("BypassChargeTile", "BypassChargeStateObserver updateTile");
            BypassChargeTile.this.refreshTileState();
        }
    };

    private void toggleBypass() {
        collapseStatusBar();
        // The tile is active while bypass is on. Turning off is immediate; turning on runs
        // 500 ms later, after the panel collapse request. The tile is not updated here;
        // stateObserver refreshes it when the setting changes.
        if (getQsTile().getState() == Tile.STATE_ACTIVE) {
            BypassChargeStore.setBypassChargeState(appContext, 0);
        } else {
            // Any state other than active, including unavailable, takes this branch and enables
            // bypass after the delay.
            new Handler().postDelayed(() -> enableBypassCharge(), 500);
        }
    }

    private void collapseStatusBar() {
        // A null manager skips the collapse, and errors from collapsePanels are logged rather than
        // thrown.
        StatusBarManager statusBarManager = (StatusBarManager) getSystemService("statusbar");
        if (statusBarManager != null) {
            try {
                statusBarManager.collapsePanels();
            } catch (Exception e) {
                DebugLog.error("BypassChargeTile", e.getMessage());
            }
        }
    }

    private void enableBypassCharge() {
        BypassChargeStore.setBypassChargeState(appContext, 1);
    }

    private void refreshTileState() {
        Tile qsTile = getQsTile();
        if (qsTile == null) {
            return;
        }
        DebugLog.debug("BypassChargeTile", "updateTile mPlugType =" + this.plugType);
        // Only the stored value 1 counts as on; any other value shows the tile inactive.
        if (BypassChargeStore.getBypassChargeState(this.appContext) == 1) {
            qsTile.setState(Tile.STATE_ACTIVE);
            qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_bypass_charge));
        } else {
            qsTile.setState(Tile.STATE_INACTIVE);
            qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_bypass_charge));
        }
        // Tile is unavailable unless plugged into AC or USB
        int currentPlugType = this.plugType;
        if (currentPlugType != BatteryManager.BATTERY_PLUGGED_AC && currentPlugType != BatteryManager.BATTERY_PLUGGED_USB) {
            // Overrides the active or inactive state set above, so wireless charging, for example,
            // shows the tile as unavailable even with bypass on.
            qsTile.setState(Tile.STATE_UNAVAILABLE);
            qsTile.setIcon(Icon.createWithResource(this, R.drawable.ic_bypass_charge));
            DebugLog.debug("BypassChargeTile", "not charge");
        }
        qsTile.setLabel(getString(R.string.bypass_charge));
        qsTile.updateTile();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Runs before the receiver is registered, so on a first bind it uses plugType 0 and shows
        // the tile unavailable. BATTERY_CHANGED is sticky, so registering delivers the current
        // plug type right away and refreshes the tile if it differs.
        refreshTileState();
        // notifyForDescendants is false, so only this exact setting URI triggers onChange.
        getContentResolver().registerContentObserver(Settings.System.getUriFor("bypass_charge_state"), false, this.stateObserver);
        IntentFilter intentFilter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        appContext.registerReceiver(this.batteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        return super.onBind(intent);
    }

    @Override
    public void onClick() {
        super.onClick();
        toggleBypass();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.appContext = getApplicationContext();
    }

    @Override
    public void onStartListening() {
        // Refreshes each time listening starts, so the tile reflects the store and plugType
        // whenever it is shown.
        refreshTileState();
        super.onStartListening();
    }

    @Override
    public void onStopListening() {
        super.onStopListening();
    }

    @Override
    public void onTileAdded() {
        super.onTileAdded();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Removes exactly what onBind registered, and unregisters the receiver through the same
        // appContext used to register it.
        getContentResolver().unregisterContentObserver(this.stateObserver);
        appContext.unregisterReceiver(this.batteryReceiver);
        return super.onUnbind(intent);
    }
}
