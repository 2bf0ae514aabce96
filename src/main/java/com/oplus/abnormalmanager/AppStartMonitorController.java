package com.oplus.abnormalmanager;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Handler;
import android.os.Message;

import com.oplus.app.OplusAppStartController;

/**
 * Gets the app starts the platform reports and hands each to the service thread as message 60.
 * There, a started app that is not a system app and has no server result kept for its installed
 * version gets a server check (message 10).
 */
public class AppStartMonitorController extends OplusAppStartController {
    private final Context mContext;
    private Handler mHandler;

    public AppStartMonitorController(Context context) {
        mContext = context;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onAppStart(String packageName, int userId) {
        if (mHandler != null && packageName != null) {
            mHandler.obtainMessage(60, packageName).sendToTarget();
        }
    }

    public void handleMonitorMessage(Message msg) {
        String pkg = (String) msg.obj;
        if (pkg == null || pkg.equals(mContext.getPackageName())) {
            return;
        }
        AppDataManager dm = AppDataManager.getInstance();
        ApplicationInfo info = dm.getApplicationInfo(pkg);
        if (info == null || (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || mHandler.hasMessages(10, pkg)) {
            return;
        }
        if (!dm.hasServerResult(pkg, info.versionCode)) {
            mHandler.obtainMessage(10, pkg).sendToTarget();
        }
    }
}
