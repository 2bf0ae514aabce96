/*
 * Routes battery-monitor commands from the host to plugin helpers through Epona. The singleton is
 * built lazily by its holder class and registers itself as a provider in init(). Each request to
 * onCall(Request) carries a Bundle whose "bm_hostcall_command" string picks a branch. That branch
 * calls BenchBoostHelper, BMMonitor, PerformanceModeHelper or the local CallUtil, all built with
 * the host context captured at construction. Query commands answer with a boolean under
 * "bm_result"; every other command, and any missing or unknown one, gets an empty reply Bundle.
 */
package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

public class BMMonitorRouteServer implements DynamicProvider {
    /**
     * Bundle keys the host uses: the command name, the bench-boost flag, the first-boot flag and
     * the nested app-data Bundle.
     */
    private static final String STR_BM_CALL_PLUGIN_METHOD_CMD = "bm_hostcall_command";
    private static final String STR_BM_CALL_PLUGIN_ENABLEBB = "enablebb_hostcall_para";
    private static final String STR_BM_CALL_PLUGIN_FIRSTBOOT = "bm_first_boot";
    private static final String STR_BM_CALL_PLUGIN_BMAPP_DATA = "bmapp_data_hostcall_para";
    /**
     * Key under which query commands return their boolean answer.
     */
    private static final String STR_BM_CALL_PLUGIN_METHOD_RESULT = "bm_result";
    private static final String TAG = "BMMonitorRouteServer";
    /**
     * Command values matched in onCall(Request); a value outside this set falls to the default
     * branch and changes nothing.
     */
    private static final String STR_BM_METHOD_HELPER_INIT = "BMHelperInit";
    private static final String STR_BM_METHOD_ENABLE_BENCH_BOOST = "enableBenchBoost";
    private static final String STR_BM_METHOD_SET_APP_CHANGE_DATA = "setAppChangeData";
    private static final String STR_BM_METHOD_INTO_SPECIAL_SCENE_ONE = "isIntoSpecialScenenNoBMDiaOne";
    private static final String STR_BM_METHOD_INTO_SPECIAL_SCENE_TWO = "isIntoSpecialScenenNoBMDiaTwo";
    private static final String STR_BM_METHOD_OUT_SPECIAL_SCENE = "isOutSpecialScenenNoBMDia";
    private static final String STR_BM_METHOD_INTO_BM_SCENE = "isIntoBMScene";
    private static final String STR_BM_METHOD_OUT_BM_SCENE = "isOutBMScene";
    private static final String STR_BM_METHOD_SET_PRE_HIGH_FLAG = "setPreHighFlag";
    private static final String STR_BM_METHOD_BM_EVENT_FIRST = "handleBMEventFirst";
    private static final String STR_BM_METHOD_BM_EVENT_SECOND = "handleBMEventSecond";
    private static final String STR_BM_METHOD_BM_EVENT_DISMISS = "handleBMEventWhenDismiss";
    private static final String STR_BM_METHOD_BM_EVENT_SCREEN_OFF = "handleBMEventWhenScreenOff";
    private static final String STR_BM_METHOD_PERFORMANCE_MODE_APP_CHANGE = "handlePerformanceModeAppChange";
    /**
     * Both contexts are read once, when the singleton is built on the first getInstance().
     * q4.PluginContext.init() must have run by then.
     */
    private Context mHostContext = q4.PluginContext.getInstance().getHostContext();
    private Context mPluginContext = q4.PluginContext.getInstance().getPluginContext();
    /**
     * Set once in the private constructor and used only by the enableBenchBoost command to switch
     * the live boost on or off.
     */
    private CallUtil mCallUtil = null;

    /**
     * Initialization-on-demand holder: the JVM builds INSTANCE, and so runs the field initialisers
     * above, once and thread-safely when getInstance() first touches this class.
     */
    private static class InstanceHolder {
        private static final BMMonitorRouteServer INSTANCE = new BMMonitorRouteServer();

        private InstanceHolder() {
        }
    }

    public static BMMonitorRouteServer getInstance() {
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

    /**
     * Registers this instance with Epona under the name returned by getName().
     */
    public void init() {
        registerProvider();
    }

    private BMMonitorRouteServer() {
        this.mCallUtil = new CallUtil();
    }

    /**
     * Reads the command from the request Bundle, which must be non-null because getString is
     * called on it unconditionally. It then runs the matching branch and always returns a
     * Response, which is empty unless a query command wrote a result.
     */
    public Response onCall(Request request) {
        Bundle data = request.getBundle();
        String command = data.getString(STR_BM_CALL_PLUGIN_METHOD_CMD);
        Bundle reply = new Bundle();
        if (command != null) {
            switch (command) {
                case STR_BM_METHOD_HELPER_INIT:
                    // The returned helper is discarded; the call only makes sure the
                    // BenchBoostHelper singleton exists with the host context.
                    BenchBoostHelper.getInstance(this.mHostContext);
                    break;
                case STR_BM_METHOD_ENABLE_BENCH_BOOST: {
                    // state starts true so the first-boot boost-scene path below enables bench
                    // boost even though the host asked for false.
                    boolean state = true;
                    // Both flags default to false when their keys are absent.
                    boolean enable = data.getBoolean(STR_BM_CALL_PLUGIN_ENABLEBB);
                    boolean isFirstBoot = data.getBoolean(STR_BM_CALL_PLUGIN_FIRSTBOOT, false);
                    String scene = b8.SceneProperties.getCurrentScene();
                    if (isFirstBoot) {
                        // On first boot the scene may force boost mode; late requests are ignored
                        if (!enable && BMMonitor.getInstance(this.mHostContext).isBoostScene(scene)) {
                            z7.PluginLog.debug(TAG, "Change state to Boost mode.");
                            if (b8.SceneProperties.isPerformanceModeSupported()) {
                                BenchBoostHelper.enablePerformanceMode(this.mHostContext);
                            }
                            BMMonitor.getInstance(this.mHostContext).setBoostMode(Boolean.TRUE);
                        } else {
                            // SystemClock.uptimeMillis() counts milliseconds since boot, excluding
                            // deep sleep. A first-boot request at uptime 45000 with enable false
                            // and no boost scene sets state false and disables boost. The same
                            // request at 75000 breaks out here and leaves both the stored state
                            // and the live boost unchanged.
                            if (SystemClock.uptimeMillis() > 60000L) {
                                break;
                            }
                            state = enable;
                        }
                    } else {
                        state = enable;
                    }
                    // The state is applied first, then the live boost is switched to match.
                    BenchBoostHelper.getInstance(this.mHostContext).setBenchBoostEnable(state);
                    if (state) {
                        this.mCallUtil.enableBenchBoost();
                    } else {
                        this.mCallUtil.disableBenchBoost();
                    }
                    break;
                }
                case STR_BM_METHOD_SET_APP_CHANGE_DATA:
                    // Passes the nested app-data Bundle through; Bundle.getBundle returns null
                    // when the key is absent, and that null reaches setAppChangeData.
                    BMMonitor.getInstance(this.mHostContext).setAppChangeData(data.getBundle(STR_BM_CALL_PLUGIN_BMAPP_DATA));
                    break;
                case STR_BM_METHOD_INTO_SPECIAL_SCENE_ONE:
                    // Query commands: the result of the BMMonitor check goes back to the host
                    // under bm_result.
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMMonitor.getInstance(this.mHostContext).isIntoSpecialSceneNoBMDiaOne());
                    break;
                case STR_BM_METHOD_INTO_SPECIAL_SCENE_TWO:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMMonitor.getInstance(this.mHostContext).isIntoSpecialSceneNoBMDiaTwo());
                    break;
                case STR_BM_METHOD_OUT_SPECIAL_SCENE:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMMonitor.getInstance(this.mHostContext).isOutSpecialSceneNoBMDia());
                    break;
                case STR_BM_METHOD_INTO_BM_SCENE:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMMonitor.getInstance(this.mHostContext).isIntoBMScene());
                    break;
                case STR_BM_METHOD_OUT_BM_SCENE:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, BMMonitor.getInstance(this.mHostContext).isOutBMScene());
                    break;
                case STR_BM_METHOD_SET_PRE_HIGH_FLAG:
                    // The commands from here to the app-change case return nothing; they only
                    // trigger the named BMMonitor action.
                    BMMonitor.getInstance(this.mHostContext).setPreHighFlag();
                    break;
                case STR_BM_METHOD_BM_EVENT_FIRST:
                    BMMonitor.getInstance(this.mHostContext).handleBMEventFirst();
                    break;
                case STR_BM_METHOD_BM_EVENT_SECOND:
                    BMMonitor.getInstance(this.mHostContext).handleBMEventSecond();
                    break;
                case STR_BM_METHOD_BM_EVENT_DISMISS:
                    BMMonitor.getInstance(this.mHostContext).handleBMEventWhenDismiss();
                    break;
                case STR_BM_METHOD_BM_EVENT_SCREEN_OFF:
                    BMMonitor.getInstance(this.mHostContext).handleBMEventWhenScreenOff();
                    break;
                case STR_BM_METHOD_PERFORMANCE_MODE_APP_CHANGE:
                    // Reads the same app-data key as setAppChangeData, but hands it to
                    // PerformanceModeHelper instead of BMMonitor.
                    PerformanceModeHelper.getInstance(this.mHostContext).handleAppChange(data.getBundle(STR_BM_CALL_PLUGIN_BMAPP_DATA));
                    break;
                default:
                    break;
            }
        }
        return Response.newResponse(reply);
    }
}
