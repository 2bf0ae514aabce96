/*
 * Starts the app's restriction and prediction work when the process is created, and lets other
 * processes reach it through an Epona provider named "RestrictPlugin". onCreate registers the
 * provider, tells RestrictManager it has started, schedules a first prediction and initializes
 * tracking. Each incoming call carries a command string in its Bundle, which onCall dispatches to
 * the RestrictManager or PredictManager singletons. Those singletons use the application context
 * stored in onCreate. The synchronous onCall always answers with an empty Bundle.
 */
package com.oplus.battery.restrict_dynamicfeature;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.oplus.epona.Call;
import com.oplus.epona.DynamicProvider;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.epona.Response;
import com.oplus.statistics.gen.root_battery.TrackApi_20089;

import f5.PredictManager;
import k5.RestrictManager;
import m5.Logger;
import t5.DebugUtil;

public class RestrictApplication extends Application implements DynamicProvider {
    private static final String TAG = "RestrictApplication";
    /**
     * Set in onCreate and passed to every manager lookup in onCall, so it is null until onCreate
     * has run.
     */
    private Context mContext = null;

    private static final String GUARDELF_PLUGIN_NAME = "RestrictPlugin";
    private static final String GUARDELF_PLUGIN_COMMAND = "command";
    private static final String BUNDLE_PACKAGENAME = "packagename";
    private static final String BUNDLE_DELAY = "delay";
    private static final String BUNDLE_IS_FORCED = "isforced";
    private static final String BUNDLE_AAB_AI_SWITCH = "aabaiswitch";

    private static final String COMMAND_NOTE_PACKAGE_CHANGE = "notePackageChange";
    private static final String COMMAND_NOTE_CONNECTION_CHANGE = "noteConnectionChange";
    private static final String COMMAND_START_PREDICTION = "startPrediction";
    private static final String COMMAND_NOTE_GOOGLE_RESTRICTLIST_CHANGE = "noteGoogleRestrictlistChange";
    private static final String COMMAND_UPDATE_AAB_AI_SWITCH = "updateAABAISwitch";


    /**
     * Evaluates to 180000 and is used as the delay for the first, non-forced prediction scheduled
     * in onCreate.
     */
    private static final long PREDICT_TIME = 3 * 60 * 1000;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
        mContext = getApplicationContext();
        // A registration failure is only logged, so the managers below still start even if no
        // remote calls can arrive.
        registerProvider();
        RestrictManager.getInstance(mContext).noteStart();
        PredictManager.getInstance(mContext).startPrediction(PREDICT_TIME, false);
        TrackApi_20089.init(mContext);
    }

    private void registerProvider() {
        try {
            Epona.register(this);
        } catch (Exception e) {
            Logger.log(TAG, "register epona service failed! " + e.toString());
        }
    }

    @Override
    public String getName() {
        // Epona registers the provider under this name, and callers must use it to reach onCall.
        return GUARDELF_PLUGIN_NAME;
    }

    @Override
    public Response onCall(Request request) {
        Bundle bundle = request.getBundle();
        String command = bundle.getString(GUARDELF_PLUGIN_COMMAND);
        if (DebugUtil.isDebug()) {
            Logger.log(TAG, "command=" + command);
        }
        // A request with no command key, or with an unrecognised command, skips every branch but
        // still gets the empty response.
        if (null != command) {
            if (command.equals(COMMAND_NOTE_CONNECTION_CHANGE)) {
                RestrictManager.getInstance(mContext).noteConnectionChange();
            } else if (command.equals(COMMAND_NOTE_GOOGLE_RESTRICTLIST_CHANGE)) {
                RestrictManager.getInstance(mContext).noteGoogleRestrictlistChange();
            } else if (command.equals(COMMAND_NOTE_PACKAGE_CHANGE)) {
                String packageName = bundle.getString(BUNDLE_PACKAGENAME);
                Logger.log(TAG, "packagename=" + packageName);
                // A package-change command without a package name is logged but not forwarded.
                if (null != packageName) {
                    RestrictManager.getInstance(mContext).notePackageChange(packageName);
                }
            } else if (command.equals(COMMAND_START_PREDICTION)) {
                // Bundle.getLong and getBoolean return 0 and false for absent keys, so a bare
                // startPrediction request passes a delay of 0 and isForced false.
                long delay = bundle.getLong(BUNDLE_DELAY);
                boolean isForced = bundle.getBoolean(BUNDLE_IS_FORCED);
                Logger.log(TAG, "isForced=" + isForced + "delay=" + delay);
                PredictManager.getInstance(mContext).startPrediction(delay, isForced);
            } else if (command.equals(COMMAND_UPDATE_AAB_AI_SWITCH)) {
                boolean aabAISwitch = bundle.getBoolean(BUNDLE_AAB_AI_SWITCH);
                Logger.log(TAG, "aabAISwitch=" + aabAISwitch);
                PredictManager.getInstance(mContext).updateAabAiSwitch(aabAISwitch);
            }
        }

        // The response carries no result data, so callers learn only that the call returned.
        Bundle data = new Bundle();
        return Response.newResponse(data);
    }

    public void onCall(Request request, Call.Callback callback) {

    }
}
