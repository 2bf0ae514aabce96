package com.oplus.battery.secret_dynamicfeature;

import a8.a;

import android.app.Application;

import com.oplus.battery.module.bmMonitor.BMMonitorRouteServer;
import com.oplus.plugincommon.route.CommonRouteServer;
import com.oplus.statistics.gen.root_battery.TrackApi_20089;

public class SecretApplication extends Application {
    private void initSecretStats() {
        a.e().f();
    }

    private void initEmpty() {
    }

    private void initRouteServers() {
        BMMonitorRouteServer.getInstance().init();
        CommonRouteServer.getInstance().init();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        z7.a.a("SecretApplication", "OplusGuardElf secretPlugin onCreate");
        // Must run before initRouteServers(): both route servers read q4.a.b() in field
        // initialisers when their singletons are first created.
        q4.a.c(this, this);
        initRouteServers();
        initEmpty();
        initSecretStats();
        TrackApi_20089.init(this);
    }
}
