package com.oplus.plugincommon.route;

import android.content.Context;
import android.os.Bundle;

import com.oplus.battery.module.bmMonitor.d;
import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import q4.a;

/**
 * Epona provider for commands shared by plugin modules. It is keyed by "common_hostcall_command",
 * and every reply it returns is an empty bundle.
 */
public class CommonRouteServer implements DynamicProvider {
    private static final String STR_COMMON_CALL_PLUGIN_METHOD_CMD = "common_hostcall_command";
    private static final String TAG = "CommonRouteServer";
    private static final String STR_COMMON_METHOD_1 = "updateParameterList";
    private static final String STR_COMMON_METHOD_2 = "setPluginDynamicLog";
    private static final String STR_COMMON_METHOD_3 = "updatePerformanceModeBMList";
    private static final String STR_BM_CALL_PLUGIN_METHOD_RESULT = "common_result";
    private Context mHostContext = a.b().a();

    private static class InstanceHolder {
        private static final CommonRouteServer INSTANCE = new CommonRouteServer();

        private InstanceHolder() {
        }
    }

    public static CommonRouteServer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void registerProvider() {
        Epona.register(this);
    }

    @Override // com.oplus.epona.DynamicProvider
    public String getName() {
        return TAG;
    }

    @Override // com.oplus.epona.DynamicProvider
    public void onCall(Request request, Call.Callback callback) {
    }

    public void init() {
        registerProvider();
    }

    private CommonRouteServer() {
    }

    public Response onCall(Request request) {
        Bundle data = request.getBundle();
        String command = data.getString(STR_COMMON_CALL_PLUGIN_METHOD_CMD);
        // This logs every request, including those with no command.
        z7.a.a(TAG, "command=" + command);
        Bundle reply = new Bundle();
        if (command != null) {
            switch (command) {
                case STR_COMMON_METHOD_1:
                    // a8.a is refreshed before the bmMonitor a.n() call runs, keeping this order.
                    a8.a.e().j();
                    com.oplus.battery.module.bmMonitor.a.a(this.mHostContext).n();
                    break;
                case STR_COMMON_METHOD_3:
                    d.c(this.mHostContext).g();
                    break;
                case STR_COMMON_METHOD_2:
                    // A missing "value" key reads as false, so the request turns dynamic logging
                    // off.
                    boolean logEnable = data.getBoolean("value");
                    z7.a.d(logEnable);
                    break;
                default:
                    break;
            }
        }
        return Response.newResponse(reply);
    }
}
