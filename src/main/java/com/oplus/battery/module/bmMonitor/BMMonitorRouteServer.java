package com.oplus.battery.module.bmMonitor;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

/**
 * Epona provider registered under TAG. The "bm_hostcall_command" string in the request bundle
 * picks the action. Query commands put their boolean under "bm_result"; every other command, and a
 * missing or unknown one, returns an empty bundle.
 */
public class BMMonitorRouteServer implements DynamicProvider {
    private static final String STR_BM_CALL_PLUGIN_METHOD_CMD = "bm_hostcall_command";
    private static final String STR_BM_CALL_PLUGIN_ENABLEBB = "enablebb_hostcall_para";
    private static final String STR_BM_CALL_PLUGIN_FIRSTBOOT = "bm_first_boot";
    private static final String STR_BM_CALL_PLUGIN_BMAPP_DATA = "bmapp_data_hostcall_para";
    private static final String STR_BM_CALL_PLUGIN_METHOD_RESULT = "bm_result";
    private static final String TAG = "BMMonitorRouteServer";
    private static final String STR_BM_METHOD_1 = "BMHelperInit";
    private static final String STR_BM_METHOD_2 = "enableBenchBoost";
    private static final String STR_BM_METHOD_3 = "setAppChangeData";
    private static final String STR_BM_METHOD_4 = "isIntoSpecialScenenNoBMDiaOne";
    private static final String STR_BM_METHOD_5 = "isIntoSpecialScenenNoBMDiaTwo";
    private static final String STR_BM_METHOD_6 = "isOutSpecialScenenNoBMDia";
    private static final String STR_BM_METHOD_7 = "isIntoBMScene";
    private static final String STR_BM_METHOD_8 = "isOutBMScene";
    private static final String STR_BM_METHOD_9 = "setPreHighFlag";
    private static final String STR_BM_METHOD_10 = "handleBMEventFirst";
    private static final String STR_BM_METHOD_11 = "handleBMEventSecond";
    private static final String STR_BM_METHOD_12 = "handleBMEventWhenDismiss";
    private static final String STR_BM_METHOD_13 = "handleBMEventWhenScreenOff";
    private static final String STR_BM_METHOD_14 = "handlePerformanceModeAppChange";
    /**
     * Both contexts are read once, when the singleton is built on the first getInstance().
     * q4.a.c() must have run by then.
     */
    private Context mHostContext = q4.a.b().a();
    private Context mPluginContext = q4.a.b().d();
    private c mCallUtil = null;

    /**
     * Holder idiom: the instance is built on first access, and class initialisation makes that
     * thread-safe.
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

    /**
     * The callback form does nothing; all dispatch goes through onCall(Request).
     */
    @Override // com.oplus.epona.DynamicProvider
    public void onCall(Request request, Call.Callback callback) {
    }

    public void init() {
        registerProvider();
    }

    private BMMonitorRouteServer() {
        this.mCallUtil = new c();
    }

    public Response onCall(Request request) {
        Bundle data = request.getBundle();
        String command = data.getString(STR_BM_CALL_PLUGIN_METHOD_CMD);
        Bundle reply = new Bundle();
        if (command != null) {
            switch (command) {
                case STR_BM_METHOD_1:
                    b.k(this.mHostContext);
                    break;
                case STR_BM_METHOD_2: {
                    // Defaults to true, so the forced-boost path below turns the boost on.
                    boolean state = true;
                    boolean enable = data.getBoolean(STR_BM_CALL_PLUGIN_ENABLEBB);
                    // An absent first-boot key counts as a normal request.
                    boolean isFirstBoot = data.getBoolean(STR_BM_CALL_PLUGIN_FIRSTBOOT, false);
                    String scene = b8.a.c();
                    if (isFirstBoot) {
                        // On first boot the scene may force boost mode; late requests are ignored
                        if (!enable && a.a(this.mHostContext).g(scene)) {
                            z7.a.a(TAG, "Change state to Boost mode.");
                            if (b8.a.e()) {
                                b.o(this.mHostContext);
                            }
                            a.a(this.mHostContext).o(Boolean.TRUE);
                        } else {
                            // 60000 ms is 60 s of uptime, which excludes deep sleep. Leaving here
                            // skips the state change and the mCallUtil call, and the reply stays
                            // empty.
                            if (SystemClock.uptimeMillis() > 60000L) {
                                break;
                            }
                            // Inside the first minute the requested value is honoured as given.
                            state = enable;
                        }
                    } else {
                        state = enable;
                    }
                    // The state is applied first, then the matching mCallUtil call: g() when on,
                    // f() when off.
                    b.k(this.mHostContext).i(state);
                    if (state) {
                        this.mCallUtil.g();
                    } else {
                        this.mCallUtil.f();
                    }
                    break;
                }
                case STR_BM_METHOD_3:
                    // getBundle returns null if the key is absent, and that null is passed on
                    // unchanged.
                    a.a(this.mHostContext).m(data.getBundle(STR_BM_CALL_PLUGIN_BMAPP_DATA));
                    break;
                case STR_BM_METHOD_4:
                    // Callers of the commands that do not put "bm_result" read it back as false.
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, a.a(this.mHostContext).i());
                    break;
                case STR_BM_METHOD_5:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, a.a(this.mHostContext).j());
                    break;
                case STR_BM_METHOD_6:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, a.a(this.mHostContext).l());
                    break;
                case STR_BM_METHOD_7:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, a.a(this.mHostContext).h());
                    break;
                case STR_BM_METHOD_8:
                    reply.putBoolean(STR_BM_CALL_PLUGIN_METHOD_RESULT, a.a(this.mHostContext).k());
                    break;
                case STR_BM_METHOD_9:
                    a.a(this.mHostContext).p();
                    break;
                case STR_BM_METHOD_10:
                    a.a(this.mHostContext).c();
                    break;
                case STR_BM_METHOD_11:
                    a.a(this.mHostContext).d();
                    break;
                case STR_BM_METHOD_12:
                    a.a(this.mHostContext).e();
                    break;
                case STR_BM_METHOD_13:
                    a.a(this.mHostContext).f();
                    break;
                case STR_BM_METHOD_14:
                    d.c(this.mHostContext).d(data.getBundle(STR_BM_CALL_PLUGIN_BMAPP_DATA));
                    break;
                default:
                    break;
            }
        }
        return Response.newResponse(reply);
    }
}
