/*
 * Starts the plugin: onCreate() sets up the plugin context with this Application, registers the
 * BM-monitor and common route servers, then starts stats collection and tracking initialisation.
 */
package com.oplus.battery.secret_dynamicfeature;

import a8.SecretStats;

import android.app.Application;

import com.oplus.battery.module.bmMonitor.BMMonitorRouteServer;
import com.oplus.plugincommon.route.CommonRouteServer;
import com.oplus.statistics.gen.root_battery.TrackApi_20089;

public class SecretApplication extends Application {
    private void initSecretStats() {
        SecretStats.getInstance().start();
    }

    private void initEmpty() {
    }

    /**
     * Each getInstance() here builds its singleton on first use, which is when that server reads
     * the host context.
     */
    private void initRouteServers() {
        BMMonitorRouteServer.getInstance().init();
        CommonRouteServer.getInstance().init();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        z7.PluginLog.debug("SecretApplication", "OplusGuardElf secretPlugin onCreate");
        // Must run before initRouteServers(): both route servers read q4.PluginContext.getInstance()
        // in field initialisers when their singletons are first created.
        q4.PluginContext.init(this, this);
        initRouteServers();
        initEmpty();
        initSecretStats();
        TrackApi_20089.init(this);
    }
}
