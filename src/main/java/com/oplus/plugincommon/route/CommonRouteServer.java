/*
 * Handles plugin-wide commands from the host over Epona: parameter reloads, the performance-mode
 * BM list and plugin log switching. Like the BM-monitor server, it is a lazily built singleton
 * that registers itself in init() and reads the command from the request Bundle under
 * "common_hostcall_command". Each request is logged, dispatched through a switch and answered with
 * a Response.
 */
package com.oplus.plugincommon.route;

import android.content.Context;
import android.os.Bundle;

import com.oplus.battery.module.bmMonitor.PerformanceModeHelper;
import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import q4.PluginContext;

public class CommonRouteServer implements DynamicProvider {
    private static final String STR_COMMON_CALL_PLUGIN_METHOD_CMD = "common_hostcall_command";
    private static final String TAG = "CommonRouteServer";
    private static final String STR_COMMON_METHOD_UPDATE_PARAMETER_LIST = "updateParameterList";
    private static final String STR_COMMON_METHOD_SET_DYNAMIC_LOG = "setPluginDynamicLog";
    private static final String STR_COMMON_METHOD_UPDATE_BM_LIST = "updatePerformanceModeBMList";
    private static final String STR_COMMON_CALL_PLUGIN_METHOD_RESULT = "common_result";
    /**
     * Read once when the singleton is constructed, so the plugin context must be initialised
     * before the first getInstance().
     */
    private Context mHostContext = PluginContext.getInstance().getHostContext();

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

    /**
     * The request Bundle must be non-null; getString is called on it without a check.
     */
    public Response onCall(Request request) {
        Bundle data = request.getBundle();
        String command = data.getString(STR_COMMON_CALL_PLUGIN_METHOD_CMD);
        // Logged before the null check, so a request without a command logs "command=null".
        z7.PluginLog.debug(TAG, "command=" + command);
        Bundle reply = new Bundle();
        if (command != null) {
            switch (command) {
                case STR_COMMON_METHOD_UPDATE_PARAMETER_LIST:
                    // SecretStats is reloaded before BMMonitor.updateParameterList() reads it.
                    a8.SecretStats.getInstance().reloadParameterList();
                    com.oplus.battery.module.bmMonitor.BMMonitor.getInstance(this.mHostContext).updateParameterList();
                    break;
                case STR_COMMON_METHOD_UPDATE_BM_LIST:
                    PerformanceModeHelper.getInstance(this.mHostContext).updateBMList();
                    break;
                case STR_COMMON_METHOD_SET_DYNAMIC_LOG:
                    // Reads the flag under "value"; an absent key gives false, which turns the
                    // dynamic log off.
                    boolean logEnable = data.getBoolean("value");
                    z7.PluginLog.setDynamicLog(logEnable);
                    break;
                default:
                    break;
            }
        }
        // No branch writes to reply, so every response carries an empty Bundle.
        return Response.newResponse(reply);
    }
}
