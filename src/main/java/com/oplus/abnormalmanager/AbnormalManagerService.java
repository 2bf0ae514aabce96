/*
 * Runs as a sticky background service that reacts to app crashes, power issues and permission
 * failures by force-stopping apps and showing a toast, a system-alert dialog or a notification,
 * and that offers an app update when the same build keeps crashing. onCreate wires several shared
 * singletons to one worker-thread handler, and ServiceHandler turns integer message codes into
 * calls to the handle methods, so most of the work runs on that thread. A per-package suppression
 * list, filled by the report methods and drained by a delayed message 40, blocks a second notice
 * for the same package within the configured dialog interval. Crash history lives in
 * AbnormalRecord rows that move through states 1 to 3 per version code and APK hash. A dialog
 * table caps how often the update and crash dialogs appear per local version. Server lookups are
 * blocking calls whose replies count only if they arrive before a 3-second timeout message posted
 * on the main looper.
 */
package com.oplus.abnormalmanager;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.OplusActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.android.internal.notification.SystemNotificationChannels;
import com.oplus.battery.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbnormalManagerService extends Service {
    /**
     * Most recent dialog built by showCrashDialog, showAuthorizeDialog or showAppUpdateDialog. The
     * call listener dismisses it on an incoming ring, and disableDialogAllCaps reads its buttons
     * right after show().
     */
    private AlertDialog alertDialog = null;
    private ActivityManager am;
    private AppStartMonitorController appStartMonitor = null;
    private AppDataManager dm;
    private AbnormalConfig mAbnormalConfig;
    private CallStateListener mCallStateListener;
    private CloudClient mCloudClient;
    private Context mContext = null;
    /**
     * Packages that were just given a notice. Each report method skips a package found here.
     * dialogCheck adds a package and removes it again when message 40 fires. Every access
     * synchronizes on the list itself.
     */
    private List<String> mDialogPkgList = new ArrayList<>();
    /**
     * Worker-thread handler created in onCreate and passed to AppDataManager, MonitorManager and
     * AppStartMonitorController. The package receiver is also delivered on its thread.
     */
    private Handler mHandler = null;
    private MonitorManager mMgr;
    /**
     * Offset for notification ids. It only grows, so each notification gets its own id and earlier
     * ones stay in the shade.
     */
    private int mNotificationId = 0;
    private OplusActivityManager mOplusActivityManager = null;
    private PermissionManager mPermissionManager;
    private String mPkgName = null;
    private String mProcName = null;
    private ReportRecorder mRecorder = null;
    private String mReportedPackage = null;
    /**
     * Reacts only to PACKAGE_REMOVED. The removed package name is the scheme-specific part of the
     * intent data. A missing data URI leaves pkg null, so nothing is posted.
     */
    private BroadcastReceiver mRemoveReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.PACKAGE_REMOVED".equals(intent.getAction())) {
                String pkg = null;
                try {
                    pkg = intent.getData().getSchemeSpecificPart();
                } catch (Exception e) {
                    // no package in the intent data
                }
                // An uninstall that is part of an update sets REPLACING to true, so stored data is
                // kept across updates and deleted only on a real removal. Message 20 is posted
                // with no delay and handled by handlePackageRemoved.
                if (!intent.getBooleanExtra("android.intent.extra.REPLACING", false) && pkg != null) {
                    AbnormalManagerService.this.sendDelayedMessage(20, pkg, 0);
                }
            }
        }
    };
    /**
     * Bound to the main looper so its deadlines keep running while the worker thread is blocked in
     * a server request. Callers treat a still-pending timeout message as proof that the reply came
     * in time.
     */
    private Handler mTimeoutHandler = new ConnectTimeoutHandler(Looper.getMainLooper());
    private TelephonyManager tm = null;
    /**
     * Holds only the three-button privacy dialog. It is tracked apart from alertDialog so that
     * dialog's own cancel button and the call listener can dismiss it.
     */
    private AlertDialog updateDialog = null;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.mContext = getApplicationContext();
        // The context and handler must exist before the singletons below, because setHandler and
        // initAppStartController read mHandler. The thread is named after the service and runs
        // until onDestroy quits its looper.
        HandlerThread handlerThread = new HandlerThread("AbnormalManagerService");
        handlerThread.start();
        this.mHandler = new ServiceHandler(handlerThread.getLooper(), this);
        this.am = (ActivityManager) this.mContext.getSystemService("activity");
        this.dm = AppDataManager.getInstance();
        this.dm.setContext(this.mContext);
        // The same handler instance goes to the data manager here and to MonitorManager below, so
        // messages from all of them are queued on one thread in due-time order.
        this.dm.setHandler(this.mHandler);
        this.dm.setService(this);
        this.mCloudClient = CloudClient.getInstance();
        this.mPermissionManager = PermissionManager.getInstance();
        this.mPermissionManager.init(this.mContext);
        this.mAbnormalConfig = AbnormalConfig.getInstance();
        this.mAbnormalConfig.setService(this);
        this.mMgr = MonitorManager.getInstance();
        this.mMgr.start();
        this.mMgr.setHandler(this.mHandler);
        this.mMgr.setService(this);
        this.mRecorder = ReportRecorder.getInstance();
        this.mRecorder.init(this.mContext);
        // This may call stopSelf when the app start controller class is absent. stopSelf only asks
        // for the service to be stopped, so onCreate still runs the phone listener and third-kit
        // setup.
        initAppStartController();
        startPhoneListener();
        // Pushes the current force flag from the loaded config into the data manager.
        // handleConfigUpdate repeats this after each config reload.
        updateThirdKitInfo();
    }

    private void startPhoneListener() {
        // The package-removal receiver is registered here rather than in onCreate, so it shares
        // this method's place in the startup order.
        registerPackageReceiver();
        this.tm = (TelephonyManager) getSystemService("phone");
        this.mCallStateListener = new CallStateListener();
        // The listener is unregistered in onDestroy by passing LISTEN_NONE with the same instance.
        // The field must therefore keep that instance.
        this.tm.listen(this.mCallStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void initAppStartController() {
        try {
            // Probe for the platform class by name. If it is absent, ClassNotFoundException skips
            // all setup below and the service asks to stop.
            Class.forName("com.oplus.app.OplusAppStartController");
            if (this.mOplusActivityManager == null) {
                this.mOplusActivityManager = new OplusActivityManager();
            }
            try {
                // The monitor gets the worker handler before it is registered, so any callback it
                // posts lands on that thread as message 60. A failure here also stops the service.
                this.appStartMonitor = new AppStartMonitorController(this.mContext);
                this.appStartMonitor.setHandler(this.mHandler);
                this.mOplusActivityManager.setAppStartMonitorController(this.appStartMonitor);
            } catch (Exception e) {
                AbnormalLog.e("AbnormalAppMonitorController setOplusAppStartController " + e);
                stopSelf();
            }
        } catch (ClassNotFoundException e) {
            AbnormalLog.e("OplusAppStartController is not exist!!");
            stopSelf();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system restarts the service after killing it.
        return START_STICKY;
    }

    /**
     * Package broadcasts carry a package: data URI, so the filter needs the package scheme to
     * match. No permission is required of the sender. Passing mHandler makes onReceive run on the
     * worker thread.
     */
    private void registerPackageReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        intentFilter.addDataScheme("package");
        registerReceiver(this.mRemoveReceiver, intentFilter, null, this.mHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering the receiver and the phone listener first means no new work is posted
        // while the manager stops and the worker looper shuts down.
        unregisterReceiver(this.mRemoveReceiver);
        // Stops call state updates.
        this.tm.listen(this.mCallStateListener, PhoneStateListener.LISTEN_NONE);
        this.mMgr.stop();
        // Ends the thread that onCreate started; a new creation starts its own.
        this.mHandler.getLooper().quitSafely();
    }

    /**
     * Routes each message code to its handler method on the worker thread: 10 server lookup, 20
     * package removal, 30 config reload, 40 end of suppression, 50 show dialog, 51 power issue, 52
     * crash, 60 app start. Any other code is dropped.
     */
    private static class ServiceHandler extends Handler {
        AbnormalManagerService service;
        WeakReference<AbnormalManagerService> serviceRef;

        public ServiceHandler(Looper looper, AbnormalManagerService service) {
            super(looper);
            this.serviceRef = new WeakReference<>(service);
            this.service = this.serviceRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    if (this.service != null) {
                        this.service.handleConnectServer(msg);
                    }
                    break;
                case 20:
                    if (this.service != null) {
                        this.service.handlePackageRemoved(msg);
                    }
                    break;
                case 30:
                    if (this.service != null) {
                        this.service.handleConfigUpdate();
                    }
                    break;
                case 40:
                    // Message 40 is the delayed half of dialogCheck. Calling with false removes
                    // the package from the suppression list, so its next problem can be reported
                    // again.
                    if (this.service != null) {
                        String pkg = (String) msg.obj;
                        this.service.dialogCheck(pkg, false);
                    }
                    break;
                case 50:
                    if (this.service != null) {
                        this.service.handleShowDialog(msg);
                    }
                    break;
                case 51:
                    if (this.service != null) {
                        this.service.handlePowerAbnormal(msg);
                    }
                    break;
                case 52:
                    if (this.service != null) {
                        this.service.handleCrash(msg);
                    }
                    break;
                case 60:
                    if (this.service != null) {
                        this.service.handleAppStartMessage(msg);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only the RINGING state acts. Off-hook and idle changes leave any dialog in place.
     */
    private class CallStateListener extends PhoneStateListener {
        private CallStateListener() {
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Both dialog fields are cleared after dismiss, so a later ring skips them.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (AbnormalManagerService.this.alertDialog != null && AbnormalManagerService.this.alertDialog.isShowing()) {
                    AbnormalManagerService.this.alertDialog.dismiss();
                    AbnormalManagerService.this.alertDialog = null;
                }
                if (AbnormalManagerService.this.updateDialog != null && AbnormalManagerService.this.updateDialog.isShowing()) {
                    AbnormalManagerService.this.updateDialog.dismiss();
                    AbnormalManagerService.this.updateDialog = null;
                }
            }
        }
    }

    public void setReportedPackage(String pkgName) {
        this.mReportedPackage = pkgName;
    }

    public String getPkgName() {
        return this.mPkgName;
    }

    public String getProcessName() {
        return this.mProcName;
    }

    public String getReportedPackage() {
        return this.mReportedPackage;
    }

    /**
     * Bundle-carrying variant used for messages whose handlers read getData(), such as 50, 51 and
     * 52. The delay counts from now, and a zero delay still goes through the queue.
     */
    public void sendDelayedBundleMessage(int msgId, Bundle data, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.setData(data);
        this.mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Puts the package name in obj, the form that handlers for 10, 20 and 40 cast back to String.
     */
    public void sendDelayedMessage(int msgId, String packageName, long delayMillis) {
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.obj = packageName;
        this.mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Only logs when code 11 or 12 comes due. The deadline matters to callers only through
     * hasMessages, which stays true until the message fires or is removed.
     */
    private static final class ConnectTimeoutHandler extends Handler {
        public ConnectTimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11 || msg.what == 12) {
                AbnormalLog.w("AbnormalAppMonitor_service", "connect server timeout!");
            }
        }
    }

    /**
     * Removing any pending message with the same code first leaves exactly one deadline per code.
     * Each request therefore restarts its own 3000 ms window instead of inheriting an older one.
     */
    private void postTimeoutMessage(int what, long delayToSend) {
        if (this.mTimeoutHandler.hasMessages(what)) {
            this.mTimeoutHandler.removeMessages(what);
        }
        Message msg = Message.obtain();
        msg.what = what;
        this.mTimeoutHandler.sendMessageDelayed(msg, delayToSend);
    }

    /**
     * Looks up power issues for one installed package. It sends request type 1 with the version
     * code and the MD5 of the APK file. A reply is used only if it is non-empty and arrived before
     * the code-11 timeout; its issues are acted on and then stored as the package's server result.
     */
    private void handleConnectServer(Message msg) {
        String pkgName = (String) msg.obj;
        ApplicationInfo appInfo = this.dm.getApplicationInfo(pkgName);
        if (appInfo != null) {
            int versionCode = appInfo.versionCode;
            // The hash is taken over the APK file in the app's code path. A rebuilt APK with the
            // same version code therefore still gives a different request.
            File file = new File(appInfo.getCodePath() + "/base.apk");
            String md5 = AbnormalConfig.getInstance().getFileMd5(file);
            postTimeoutMessage(11, 3000);
            String res = this.mCloudClient.requestServer(getApplicationContext(), 1, pkgName, String.valueOf(versionCode), md5);
            AbnormalLog.d("AbnormalAppMonitor_service", "handleConnectServer msg " + res);
            // requestServer blocks this thread. If it returns after 3000 ms, the timeout message
            // has already fired, hasMessages is false, and the reply is ignored even though it is
            // not empty.
            if (!TextUtils.isEmpty(res) && this.mTimeoutHandler.hasMessages(11)) {
                this.mTimeoutHandler.removeMessages(11);
                handlePowerIssues(res);
                this.dm.saveServerResult(pkgName, res, false);
            }
        }
    }

    /**
     * Picks one issue from the parsed reply. Type 6 wins and stops the scan; otherwise type 7 is
     * kept. For types [7, 6] the loop ends on the type-6 record with type 6. For [7, 7] it ends on
     * the last record with type 7. An empty list leaves abnormal null and nothing is reported.
     */
    private void handlePowerIssues(String res) {
        Iterator<AbnormalRecord> it = parseIssues(res).iterator();
        AbnormalRecord abnormal = null;
        int type = 0;
        while (it.hasNext()) {
            abnormal = it.next();
            int issueType = abnormal.getType();
            if (issueType == 6) {
                type = issueType;
                break;
            }
            if (issueType == 7) {
                type = issueType;
            }
        }
        // parseIssues keeps only types 6 and 7, so any non-empty list makes type positive and the
        // record chosen above carries that type.
        if (abnormal != null && type > 0) {
            String appLabel = this.dm.getAppLabel(this.dm.getApplicationInfo(abnormal.getPkgName()));
            if (appLabel != null) {
                // The message is the app label, a space and the issue description. The empty
                // subMsg lets showCrashDialog fall back to OK. The power issue is recorded only
                // when the label resolved, so a package that is no longer installed produces
                // neither notice nor record.
                reportCrash(abnormal.getIssue(), appLabel + " " + abnormal.getDesc(), "", abnormal.getPkgName(), AbnormalConfig.getInstance().getShowType());
                this.mRecorder.reportPowerIssue(abnormal.getPkgName(), type, AbnormalConfig.getInstance().getShowType());
            }
        }
    }

    /**
     * Clears both the stored app data and the crash record, so a reinstall starts again from state
     * 1 in checkAppUpgrade. Empty names are ignored.
     */
    private void handlePackageRemoved(Message msg) {
        String packageName = (String) msg.obj;
        if (!TextUtils.isEmpty(packageName)) {
            this.dm.deleteAppData(packageName);
            this.dm.deleteRecord(packageName);
        }
    }

    /**
     * The config is reloaded before updateThirdKitInfo reads the force flag, so the data manager
     * gets the new value.
     */
    private void handleConfigUpdate() {
        this.mAbnormalConfig.loadConfig();
        updateThirdKitInfo();
    }

    /**
     * With isShowing true it adds the package and schedules its removal after getDialogInterval
     * milliseconds. With false it removes the package. A duplicate add while the package is
     * present does nothing and does not restart the timer.
     */
    private void dialogCheck(String packageName, boolean isShowing) {
        if (!TextUtils.isEmpty(packageName)) {
            synchronized (this.mDialogPkgList) {
                if (isShowing && !this.mDialogPkgList.contains(packageName)) {
                    this.mDialogPkgList.add(packageName);
                    sendDelayedMessage(40, packageName, this.mAbnormalConfig.getDialogInterval());
                    AbnormalLog.d("AbnormalAppMonitor_service", "dialogCheck add " + packageName);
                } else if (!isShowing && this.mDialogPkgList.contains(packageName)) {
                    this.mDialogPkgList.remove(packageName);
                    AbnormalLog.d("AbnormalAppMonitor_service", "dialogCheck rm " + packageName);
                }
            }
        }
    }

    /**
     * Read under the same lock as dialogCheck, so a removal by message 40 on the worker thread is
     * seen at once.
     */
    private boolean isDialogShowing(String pkgName) {
        synchronized (this.mDialogPkgList) {
            return this.mDialogPkgList.contains(pkgName);
        }
    }

    /**
     * The check and the add happen inside one synchronized method. Two reports for the same
     * package cannot both pass, and the second is dropped without being queued.
     */
    public synchronized void reportCrash(String title, String msg, String subMsg, String packageName, int showType) {
        if (!isDialogShowing(packageName)) {
            dialogCheck(packageName, true);
            // showType 0 is a toast, 1 a dialog and 2 a notification. Any other value still marks
            // the package as suppressed but shows nothing. subMsg is used as the dialog's button
            // text.
            if (showType == 0) {
                showToast(msg);
            } else if (1 == showType) {
                showCrashDialog(title, msg, subMsg);
            } else if (2 == showType) {
                showPowerConsumptionNotification(packageName, title, msg, null);
            }
        }
    }

    /**
     * The package name is the key for suppression, force-stop and the notification, while
     * buttonText becomes the dialog's button text. The app is force-stopped before any notice
     * appears.
     */
    public synchronized void reportCrashFromTrace(String title, String msg, String subMsg, String buttonText, String packageName, int showType) {
        if (!isDialogShowing(packageName)) {
            forceStopApp(packageName);
            com.oplus.a.f.ReleaseLog.info("AbnormalAppMonitor_service", "From Crash: F " + packageName);
            dialogCheck(packageName, true);
            if (showType == 0) {
                showToast(msg);
            } else if (1 == showType) {
                showCrashDialog(title, msg, buttonText);
            } else if (2 == showType) {
                showPowerConsumptionNotification(packageName, title, msg, null);
            }
        }
    }

    /**
     * When showType is 1, dialogType selects the dialog form. "2" gives the two-button
     * authorize dialog, "3" the three-button privacy dialog, and any other value shows nothing
     * although the package stays suppressed. The toast and notification forms record the shown
     * event here; the dialog forms record only on button clicks.
     */
    public synchronized void reportPermissionCrash(String dialogTitle, String dialogMessage, String dialogType, String positiveButtonText, String negativeButtonTitle, String cancelButtonText, String pkgName, String permission, int showType) {
        if (!isDialogShowing(pkgName)) {
            forceStopApp(pkgName);
            com.oplus.a.f.ReleaseLog.info("AbnormalAppMonitor_service", "Perimission Crash: F " + pkgName);
            dialogCheck(pkgName, true);
            if (showType == 0) {
                showToast(dialogMessage);
                this.mRecorder.reportPermissionShown(pkgName, showType);
            } else if (1 == showType) {
                if ("2".equals(dialogType)) {
                    showAuthorizeDialog(dialogTitle, dialogMessage, positiveButtonText, negativeButtonTitle, pkgName, permission);
                } else if ("3".equals(dialogType)) {
                    showPrivacyDialog(dialogTitle, dialogMessage, positiveButtonText, negativeButtonTitle, cancelButtonText, pkgName, permission);
                }
            } else if (2 == showType) {
                showPowerConsumptionNotification(pkgName, dialogTitle, dialogMessage, null);
                this.mRecorder.reportPermissionShown(pkgName, showType);
            }
        }
    }

    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // An empty message shows nothing.
            Toast.makeText(this.mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Both title and message must be non-empty or nothing is built. The package was still
     * suppressed by the caller. The dialog replaces whatever alertDialog pointed to before.
     */
    private void showCrashDialog(String title, String msg, String posBtnTxt) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(posBtnTxt)) {
                // OK is used when no button text is given.
                posBtnTxt = getString(android.R.string.ok);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.Theme_Dialog_Alert);
            builder.setTitle(title);
            builder.setMessage(msg);
            // The listener has no body. AlertDialog dismisses itself on a button click, and since
            // the dialog is not cancelable below, that button is the only way to close it.
            builder.setPositiveButton(posBtnTxt, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                }
            });
            this.alertDialog = builder.create();
            // TYPE_SYSTEM_ALERT is the window type that lets a dialog show from a Service context
            // with no activity.
            this.alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            Window win = this.alertDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            try {
                com.oplus.compat.e.a_2.a_3.a(lp, com.oplus.compat.e.a_2.a_3.b_3);
            } catch (com.oplus.compat.d.a.a_2 e) {
                e.printStackTrace();
            }
            // The layout params are changed by the compat call and written back before show. If
            // that call throws, the error is only printed and the dialog shows with the unchanged
            // params.
            win.setAttributes(lp);
            this.alertDialog.setCancelable(false);
            this.alertDialog.show();
            // Must run after show(), because the buttons are taken from the dialog once it has
            // been created and shown.
            disableDialogAllCaps();
        }
    }

    /**
     * Needs both button texts, while title and message are optional. On positive the permission is
     * granted, the app is relaunched and the grant is recorded. On negative the app is
     * force-stopped again and "cancel" is recorded, so the user is left without the app running.
     */
    private void showAuthorizeDialog(String title, String content, String posBtnTxt, String negBtnTxt, String packageName, String permission) {
        if (!TextUtils.isEmpty(posBtnTxt) && !TextUtils.isEmpty(negBtnTxt)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.Theme_Dialog_Alert);
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            if (!TextUtils.isEmpty(content)) {
                builder.setMessage(content);
            }
            builder.setPositiveButton(posBtnTxt, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The permission is granted before launchApp, so the relaunched app starts
                    // with it. The final argument 1 matches the one given by every other dialog
                    // action in this class.
                    AbnormalManagerService.this.mPermissionManager.grantPermission(packageName, permission, 0);
                    AbnormalManagerService.this.showToast(AbnormalManagerService.this.mContext.getString(R.string.toast_authorize_success));
                    AbnormalManagerService.this.launchApp(packageName);
                    AbnormalManagerService.this.mRecorder.reportPermissionAction(packageName, permission, 1);
                }
            });
            builder.setNegativeButton(negBtnTxt, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    com.oplus.a.j.ForceStop.forceStopPackage(AbnormalManagerService.this.mContext, -1, packageName, "abnormalapp");
                    com.oplus.a.f.ReleaseLog.info("AbnormalAppMonitor_service", "NegativeButton F " + packageName);
                    AbnormalManagerService.this.mRecorder.reportPermissionAction(packageName, "cancel", 1);
                }
            });
            this.alertDialog = builder.create();
            this.alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            Window win = this.alertDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            try {
                com.oplus.compat.e.a_2.a_3.a(lp, com.oplus.compat.e.a_2.a_3.b_3);
            } catch (com.oplus.compat.d.a.a_2 e) {
                e.printStackTrace();
            }
            win.setAttributes(lp);
            this.alertDialog.setCancelable(false);
            this.alertDialog.show();
            disableDialogAllCaps();
        }
    }

    /**
     * Needs the positive and neutral texts. An empty cancel text becomes the platform Cancel
     * string. Positive grants and marks privacy consent. Neutral only grants. Negative just closes
     * and records "cancel".
     */
    private void showPrivacyDialog(String dialogTitle, String dialogMessage, String positiveButtonText, String neutralButtonText, String cancelButtonText, String packageName, String permission) {
        if (!TextUtils.isEmpty(positiveButtonText) && !TextUtils.isEmpty(neutralButtonText)) {
            String[] buttonText = {positiveButtonText, neutralButtonText, cancelButtonText};
            if (TextUtils.isEmpty(buttonText[2])) {
                // Cancel is used when no cancel text is given.
                buttonText[2] = getString(android.R.string.cancel);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.Theme_Dialog_Alert);
            if (!TextUtils.isEmpty(dialogTitle)) {
                builder.setTitle(dialogTitle);
            }
            if (!TextUtils.isEmpty(dialogMessage)) {
                builder.setMessage(dialogMessage);
            }
            builder.setPositiveButton(buttonText[0], new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The privacy key is looked up before the grant and then stored as consented
                    // for this package. It is also passed to the recorder, so all three calls use
                    // the same key.
                    String currentAuthorize = AbnormalManagerService.this.mPermissionManager.getPrivacyKey(permission);
                    AbnormalManagerService.this.mPermissionManager.grantPermission(packageName, permission, 0);
                    AbnormalManagerService.this.showToast(AbnormalManagerService.this.mContext.getString(R.string.toast_privacy_success));
                    AbnormalManagerService.this.mPermissionManager.setPrivacyState(packageName, currentAuthorize, true);
                    AbnormalManagerService.this.launchApp(packageName);
                    AbnormalManagerService.this.mRecorder.reportPrivacyAction(packageName, permission, currentAuthorize, 1);
                }
            });
            builder.setNeutralButton(buttonText[1], new DialogInterface.OnClickListener() {

                // Unlike the positive button, this grant leaves the privacy state unchanged, so
                // isPrivacyRestricted in handleCrash can still be true on the next crash.
                public void onClick(DialogInterface dialog, int which) {
                    AbnormalManagerService.this.showToast(AbnormalManagerService.this.mContext.getString(R.string.toast_authorize_success));
                    AbnormalManagerService.this.mPermissionManager.grantPermission(packageName, permission, 0);
                    AbnormalManagerService.this.launchApp(packageName);
                    AbnormalManagerService.this.mRecorder.reportPermissionAction(packageName, permission, 1);
                }
            });
            builder.setNegativeButton(buttonText[2], new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // The button closes the dialog itself and clears the field, so the call
                    // listener later finds nothing to dismiss.
                    AbnormalManagerService.this.updateDialog.dismiss();
                    AbnormalManagerService.this.updateDialog = null;
                    AbnormalManagerService.this.mRecorder.reportPermissionAction(packageName, "cancel", 1);
                }
            });
            this.updateDialog = builder.create();
            // Button styling is applied once the dialog shows, when its buttons exist. The neutral
            // button copies the positive button's current text color, so both read as actions
            // while only the positive one is bold.
            this.updateDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {
                    Button positiveButton = AbnormalManagerService.this.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.getPaint().setFakeBoldText(true);
                    int color = positiveButton.getCurrentTextColor();
                    AbnormalManagerService.this.updateDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(color);
                }
            });
            this.updateDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            Window win = this.updateDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            try {
                com.oplus.compat.e.a_2.a_3.a(lp, com.oplus.compat.e.a_2.a_3.b_3);
            } catch (com.oplus.compat.d.a.a_2 e) {
                e.printStackTrace();
            }
            win.setAttributes(lp);
            this.updateDialog.setCancelable(false);
            this.updateDialog.show();
            disableUpdateDialogAllCaps();
        }
    }

    /**
     * Same need as disableDialogAllCaps, but for updateDialog. It runs after its show() so all
     * three buttons can be fetched.
     */
    private void disableUpdateDialogAllCaps() {
        this.updateDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        this.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        this.updateDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
    }

    private void disableDialogAllCaps() {
        this.alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
        this.alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
        this.alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL).setAllCaps(false);
    }

    /**
     * The componentName argument is not read. The notification auto-cancels on tap and goes to the
     * channel created just before it.
     */
    private void showPowerConsumptionNotification(String packageName, String title, String content, ComponentName componentName) {
        // With no content, the title text moves into the content and the app label becomes the
        // title. A call with title "High drain" and empty content shows the label as title and
        // "High drain" as the body.
        if (TextUtils.isEmpty(content)) {
            content = title;
            title = this.dm.getAppLabel(this.dm.getApplicationInfo(packageName));
        }
        NotificationManager notificationManager = (NotificationManager) this.mContext.getSystemService("notification");
        // Creating a channel whose id already exists does not duplicate it.
        NotificationChannel channel = new NotificationChannel("AbnormalPowerConsumption", title, NotificationManager.IMPORTANCE_DEFAULT);
        notificationManager.createNotificationChannel(channel);
        Notification.Builder notificationBuilder = new Notification.Builder(this.mContext, SystemNotificationChannels.ALERTS);
        Notification.BigTextStyle style = new Notification.BigTextStyle();
        style.setBigContentTitle(title);
        style.bigText(content);
        notificationBuilder.setContentTitle(title).setSubText(this.mAbnormalConfig.getNotificationSubText()).setContentText(content).setStyle(style).setWhen(System.currentTimeMillis()).setAutoCancel(true).setChannelId(channel.getId()).setSmallIcon(R.drawable.ic_small);
        // The first notification gets id 10, the next 11, and so on. The counter lives in memory,
        // so it starts again at 10 after the service is recreated.
        notificationManager.notify(this.mNotificationId + 10, notificationBuilder.build());
        this.mNotificationId++;
    }

    /**
     * Expects JSON such as {"match":"1","pkg":"p","issues":[{"type":"6","desc":"d","issue":"t"}]},
     * which yields one record of type 6. The match field must be 1, and only issues of type 6 or 7
     * with a package, a type and an issue text are kept. Empty input gives an empty list.
     */
    public List<AbnormalRecord> parseIssues(String msg) {
        List<AbnormalRecord> result = new ArrayList<>();
        if (TextUtils.isEmpty(msg)) {
            return result;
        }
        try {
            JSONObject restObj = new JSONObject(msg);
            String match = restObj.getString("match");
            if (match != null && Integer.parseInt(match) == 1) {
                String pkgName = restObj.getString("pkg");
                JSONArray issues = restObj.getJSONArray("issues");
                if (issues.length() > 0) {
                    for (int i = 0; i < issues.length(); i++) {
                        JSONObject issue = issues.getJSONObject(i);
                        String type = issue.getString("type");
                        String desc = issue.getString("desc");
                        String trace = issue.getString("issue");
                        if (!TextUtils.isEmpty(pkgName) && !TextUtils.isEmpty(type) && !TextUtils.isEmpty(trace) && (6 == Integer.parseInt(type) || 7 == Integer.parseInt(type))) {
                            AbnormalRecord record = new AbnormalRecord(pkgName, Integer.parseInt(type), desc, trace);
                            result.add(record);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The -1 argument and the "abnormalapp" tag are the same values the authorize dialog's
     * negative button passes. Empty names are skipped.
     */
    public void forceStopApp(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            AbnormalLog.w("AbnormalAppMonitor_service", "force app " + pkgName);
            com.oplus.a.j.ForceStop.forceStopPackage(this.mContext, -1, pkgName, "abnormalapp");
        }
    }

    /**
     * Finds the package's launcher activities and starts the first one as a new task. Exceptions
     * are only printed, so a package with no launcher entry simply is not started.
     */
    private void launchApp(String pkg) {
        if (!TextUtils.isEmpty(pkg)) {
            try {
                Intent launcher = new Intent("android.intent.action.MAIN", null);
                launcher.addCategory("android.intent.category.LAUNCHER");
                launcher.setPackage(pkg);
                List<ResolveInfo> infos = this.mContext.getPackageManager().queryIntentActivities(launcher, 0);
                if (infos != null && !infos.isEmpty()) {
                    Iterator<ResolveInfo> it = infos.iterator();
                    // This is an if, not a loop, so only the first launcher activity returned is
                    // started.
                    if (it.hasNext()) {
                        ResolveInfo info = it.next();
                        ComponentName cls = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.addCategory("android.intent.category.LAUNCHER");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cls);
                        // Replaces the flags set above; a new task is required when starting from a
                        // non-activity context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        this.mContext.startActivity(intent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a package and content in the bundle. The config's four-part dialog text supplies
     * title, message and, from index 3, the button text. A package with no label shows nothing.
     */
    private void handleShowDialog(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String packageName = bundle.getString("pkg");
            String content = bundle.getString("content");
            if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(content)) {
                String appLabel = this.dm.getAppLabel(this.dm.getApplicationInfo(packageName));
                List<String> dialogText = AbnormalConfig.getInstance().getDialogText(appLabel, content);
                if (appLabel != null && dialogText.size() == 4) {
                    reportCrash(dialogText.get(0), dialogText.get(1), dialogText.get(3), packageName, this.mAbnormalConfig.getShowType());
                    // The shown event is recorded whenever the text was valid, even if reportCrash
                    // dropped the notice because the package was still suppressed.
                    ReportRecorder.getInstance().reportDialogShown(packageName, this.mAbnormalConfig.getShowType());
                }
            }
        }
    }

    /**
     * The app label is wrapped in double quotes before the content. With label Notes and content "
     * keeps the CPU awake" the message becomes "Notes" keeps the CPU awake. The times and code
     * values are read but used only for saving type 7.
     */
    private void handlePowerAbnormal(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle != null) {
            String pkg = bundle.getString("pkg");
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            int type = bundle.getInt("type");
            int count = bundle.getInt("times");
            int code = bundle.getInt("code");
            if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
                String appLabel = this.dm.getAppLabel(this.dm.getApplicationInfo(pkg));
                if (appLabel != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("\"");
                    sb.append(appLabel);
                    sb.append("\"");
                    sb.append(content);
                    // Type 7 is reported only when times is 0, and only then saved as an issue
                    // record. Type 6 below is reported on every message, and other types are
                    // ignored.
                    if (7 == type && count == 0) {
                        reportCrash(title, sb.toString(), "", pkg, AbnormalConfig.getInstance().getShowType());
                        this.dm.saveIssueRecord(new AbnormalRecord(pkg, code, type, title, content, count));
                        this.mRecorder.reportPowerIssue(pkg, type, AbnormalConfig.getInstance().getShowType());
                    } else if (6 == type) {
                        reportCrash(title, sb.toString(), "", pkg, AbnormalConfig.getInstance().getShowType());
                        this.mRecorder.reportPowerIssue(pkg, type, AbnormalConfig.getInstance().getShowType());
                    }
                }
            }
        }
    }

    /**
     * Decides among a permission dialog, an update dialog, a crash dialog and a plain crash
     * notice. Checks run in this order: valid bundle, package info, label, 32-bit OOM,
     * server-known crash, matched config issue, and security exception.
     */
    private void handleCrash(Message msg) {
        Bundle bundle = msg.getData();
        if (bundle == null) {
            AbnormalLog.w("AbnormalAppMonitor_service", "handleCrash, invalid bundle!");
            return;
        }
        String pkg = bundle.getString("pkg");
        String cls = bundle.getString("cls");
        String message = bundle.getString("msg");
        String trace = bundle.getString("trace");
        if (!TextUtils.isEmpty(pkg) && !TextUtils.isEmpty(cls) && !TextUtils.isEmpty(message) && !TextUtils.isEmpty(trace)) {
            PackageInfo info = this.dm.getPackageInfo(pkg);
            // Any of these missing ends the handling with a warning. A package uninstalled between
            // the crash and this message lands here.
            if (info == null || info.applicationInfo == null || this.mContext == null) {
                AbnormalLog.w("AbnormalAppMonitor_service", "handleCrash, invalid packageInfo:" + info);
                return;
            }
            String appLabel = null;
            try {
                appLabel = info.applicationInfo.loadLabel(this.mContext.getPackageManager()).toString();
            } catch (RuntimeException e) {
                AbnormalLog.e("AbnormalAppMonitor_service", "handleCrash, error:" + e.toString());
            }
            if (TextUtils.isEmpty(appLabel)) {
                AbnormalLog.w("AbnormalAppMonitor_service", "handleCrash, appLabel is empty!");
                return;
            }
            // The record is read before recordUpgradeState or checkAppUpgrade can change it.
            // Branches that pass ar on therefore see the state from before this crash.
            AbnormalRecord ar = this.dm.queryRecord("pkg=?", new String[]{pkg});
            boolean isOOM = false;
            boolean nativeOOM = bundle.getBoolean("is_native_oom", false);
            // OOM classification is attempted only for 32-bit apps. A 64-bit app's OOM goes down
            // the normal path.
            if (AbiUtils.is32BitApp(info.applicationInfo) && AbnormalConfig.getInstance().isOomCrash(cls, trace, pkg, nativeOOM)) {
                isOOM = true;
            }
            ApplicationInfo appInfo = this.dm.getApplicationInfo(pkg);
            if (appInfo == null) {
                AbnormalLog.w("AbnormalAppMonitor_service", "Permission SecurityException, empty appInfo!");
                return;
            }
            int version = appInfo.versionCode;
            File file = new File(appInfo.getCodePath() + "/base.apk");
            String md5 = AbnormalConfig.getInstance().getFileMd5(file);
            if (TextUtils.isEmpty(md5)) {
                AbnormalLog.w("AbnormalAppMonitor_service", "Permission SecurityException, empty md5!");
                return;
            }
            if (isOOM) {
                AbnormalLog.d("AbnormalAppMonitor_service", "handleCrash, 32bit app:" + pkg + " has occur oom.");
                if (ar == null) {
                    // A record built here is not inserted. It exists only so
                    // handleAppUpdateResult, which returns early on null, goes on to check for a
                    // newer version.
                    ar = new AbnormalRecord(pkg, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, version, md5, 0);
                }
                handleAppUpdateResult(ar, pkg, cls, trace, true);
            } else {
                // The crash is matched against the config and the report table with the local
                // version code. A null issue means the config has no text for this crash.
                CrashIssue issue = AbnormalConfig.getInstance().matchIssue(cls, trace);
                boolean isReported = queryReportedRecord(pkg, cls, trace, String.valueOf(info.versionCode));
                AbnormalLog.d("AbnormalAppMonitor_service", "handleCrash, reportVersionCode=" + isReported);
                if (isReported) {
                    if (cls.contains("SecurityException")) {
                        // The stored state is advanced first, and the returned flag gates the
                        // permission dialog. The record is then read again, so the state check
                        // below sees what was just written.
                        boolean isRecord = recordUpgradeState(ar, version, pkg, md5);
                        AbnormalRecord freshRecord = this.dm.queryRecord("pkg=?", new String[]{pkg});
                        // No matching config issue means no permission: only the update path runs.
                        String permission = issue == null ? null : issue.getPermission();
                        if (!TextUtils.isEmpty(permission) && this.dm.containsPermission(info.requestedPermissions, permission)) {
                            // The permission path needs a state of at most 3 and a true flag. When
                            // these fail, nothing is shown at all and no update check runs.
                            if (freshRecord != null && freshRecord.getState() <= 3 && isRecord) {
                                if (!TextUtils.isEmpty(permission) && this.dm.containsPermission(info.requestedPermissions, permission)) {
                                    // The dialog uses the privacy text for the positive button and
                                    // the permission-specific authorize text for the negative one.
                                    // In showPrivacyDialog that second text becomes the neutral
                                    // button, while showAuthorizeDialog uses it as the negative.
                                    String permissionCur = this.mPermissionManager.getPermissionLabel(permission, this.mContext);
                                    String dialogTitle = this.mPermissionManager.getDialogTitle(permission, this.mContext);
                                    String authorizeText = this.mPermissionManager.getAuthorizeButtonText(permission, this.mContext);
                                    reportPermissionCrash(dialogTitle, this.mPermissionManager.getDialogMessage(permission, this.mContext, appLabel, permissionCur), issue.getDialogType(), this.mContext.getString(R.string.btn_permission_privacy), authorizeText, this.mContext.getString(R.string.btn_cancel), pkg, permission, issue.getShowType());
                                } else {
                                    handleAppUpdateResult(ar, pkg, cls, trace, false);
                                }
                            }
                        } else {
                            // Here ar is the record from before recordUpgradeState. It is null for
                            // a package's first crash, and handleAppUpdateResult then returns
                            // without doing anything.
                            handleAppUpdateResult(ar, pkg, cls, trace, false);
                        }
                    } else {
                        // A known non-security crash always reaches the update check, with an
                        // unsaved record built if none exists.
                        if (ar == null) {
                            ar = new AbnormalRecord(pkg, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, version, md5, 0);
                        }
                        handleAppUpdateResult(ar, pkg, cls, trace, false);
                    }
                } else if (issue != null) {
                    List<String> dialogText = AbnormalConfig.getInstance().getDialogText(appLabel, issue.getContent());
                    if (dialogText.size() != 4) {
                        AbnormalLog.w("AbnormalAppMonitor_service", "handleCrash, desList size=" + dialogText.size());
                        return;
                    }
                    if (cls.contains("SecurityException")) {
                        String permission = issue.getPermission();
                        if (!TextUtils.isEmpty(permission) && this.dm.containsPermission(info.requestedPermissions, permission)) {
                            String privacyKey = this.mPermissionManager.getPrivacyKey(permission);
                            // If privacy is restricted for this permission's key, the privacy text
                            // is used instead, and the dialog is forced to type "2" with showType
                            // 1. Of its five parts, index 4 is the title, 1 the message, and 2 and
                            // 3 the buttons.
                            if (this.mPermissionManager.isPrivacyRestricted(pkg, privacyKey)) {
                                List<String> privacyText = AbnormalConfig.getInstance().getPrivacyText(appLabel, dialogText.get(0));
                                if (privacyText.size() == 5) {
                                    reportPermissionCrash(privacyText.get(4), privacyText.get(1), "2", privacyText.get(2), privacyText.get(3), "", pkg, permission, 1);
                                }
                            } else {
                                reportPermissionCrash(dialogText.get(0), dialogText.get(1), issue.getDialogType(), dialogText.get(2), dialogText.get(3), "", pkg, permission, issue.getShowType());
                            }
                        } else {
                            // The app does not request the matched permission, so no permission
                            // dialog fits. Only the repeat-crash update check runs, and its result
                            // is ignored.
                            handleAppUpgrade(pkg);
                        }
                    } else if (!handleAppUpgrade(pkg)) {
                        reportCrashFromTrace(dialogText.get(0), dialogText.get(1), dialogText.get(2), dialogText.get(3), pkg, issue.getShowType());
                        // The shown event is recorded even if reportCrashFromTrace dropped the
                        // notice because the package was still suppressed.
                        this.mRecorder.reportCrashShown(pkg, issue.getPermission(), issue.getShowType());
                    }
                } else {
                    AbnormalLog.d("AbnormalAppMonitor_service", "handleCrash, no info matched, try update!");
                    // An unmatched, unreported crash still counts toward the repeat-crash states,
                    // which may lead to an update dialog.
                    handleAppUpgrade(pkg);
                }
            }
        } else {
            AbnormalLog.w("AbnormalAppMonitor_service", "handleCrash, invalid data! pkg=" + pkg + ", exceptionCls=" + cls + ", exceptionMsg=" + message + ", exceptionTrace=" + trace);
        }
    }

    /**
     * Returns true on the first report row whose faultReason appears inside the exception class
     * name and whose keyReason regex is found in the stack. For example, faultReason
     * "SecurityException" with keyReason "CAMERA" matches class java.lang.SecurityException with a
     * stack that mentions CAMERA. A query or regex error yields false.
     */
    private boolean queryReportedRecord(String pkgName, String exceptionClass, String exceptionStack, String versionCode) {
        String osVersion = SystemProperties.get("ro.build.version.oplusrom", "0");
        String androidVersion = Build.VERSION.RELEASE;
        boolean isReported = false;
        Cursor cursor = null;
        try {
            // Rows are limited to the same package, version code, Android release and ROM version
            // property. A crash known for one build does not count for another.
            cursor = this.mContext.getContentResolver().query(ProviderUris.REPORT_URI, new String[]{"faultReason", "keyReason"}, "packageName=? AND appVersionCode=? AND androidSdk=? AND osVersion=?", new String[]{pkgName, String.valueOf(versionCode), androidVersion, osVersion}, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // The loop condition stops at the first true, so a later non-matching row
                    // cannot reset the result to false.
                    isReported = exceptionClass.contains(cursor.getString(0))
                            && Pattern.compile(cursor.getString(1)).matcher(exceptionStack).find();
                } while (cursor.moveToNext() && !isReported);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return isReported;
    }

    /**
     * Returns true only when checkAppUpgrade moved the record to state 3. That return has already
     * force-stopped the app before the remote version check.
     */
    private boolean handleAppUpgrade(String packageName) {
        AbnormalRecord ar = checkAppUpgrade(packageName);
        if (ar != null) {
            handleAppUpdateWithRecord(packageName, ar);
            return true;
        }
        return false;
    }

    /**
     * Returns false only for a null record and true otherwise, whichever notice, if any, was
     * shown. The report table is checked against the remote version code, to learn whether the
     * crash is also known in the newer build.
     */
    private boolean handleAppUpdateResult(AbnormalRecord ar, String pkgName, String exceptionClass, String exceptionStack, boolean isOOM) {
        ApplicationInfo appInfo = this.dm.getApplicationInfo(pkgName);
        String appLabel = this.dm.getAppLabel(appInfo);
        AbnormalLog.d("AbnormalAppMonitor_service", "handleAppUpdateConnectServer (res != null)=" + (ar != null));
        if (ar == null) {
            return false;
        }
        int versionCode = appInfo.versionCode;
        int remoteVersionCode = fetchRemoteVersionCode(pkgName, appInfo);
        boolean isReported = queryReportedRecord(pkgName, exceptionClass, exceptionStack, String.valueOf(remoteVersionCode));
        AbnormalLog.d("AbnormalAppMonitor_service", "handleAppUpdateConnectServer remoteVersionCode=" + remoteVersionCode + "vCode=" + versionCode + "==reportVersionCode=" + isReported + "isOOM=" + isOOM);
        // An OOM crash, or one not known in the remote build, leads to the update dialog when the
        // server has a higher version code. Otherwise it falls back to the rate-limited crash
        // dialog.
        if (isOOM || !isReported) {
            if (remoteVersionCode > versionCode) {
                AbnormalLog.d("AbnormalAppMonitor_service", "handleAppUpdateConnectServer appLable=" + appLabel);
                if (appLabel != null) {
                    showAppUpdateDialog(appLabel, pkgName, String.valueOf(versionCode));
                    // After the update dialog is requested, the record is saved with all fields
                    // kept and the last field set to 1. This happens whether or not
                    // shouldShowDialog let the dialog appear.
                    if (ar != null) {
                        this.dm.updateRecord(new AbnormalRecord(pkgName, ar.getState(), ar.getFirstTime(), ar.getSecondTime(), ar.getThirdTime(), ar.getVersionCode(), ar.getMd5(), 1));
                    }
                }
            } else {
                handleAppUpdateIfNeededForReport(appLabel, pkgName, versionCode);
            }
            return true;
        }
        // The crash is also known in the remote build, so updating would not help and only the
        // crash dialog is offered.
        handleAppUpdateIfNeededForReport(appLabel, pkgName, versionCode);
        return true;
    }

    /**
     * Uses dialog type 103, whose counter allows the crash dialog at most twice per local version
     * code while the clock runs forward. The label fills the title once and the content twice.
     */
    private void handleAppUpdateIfNeededForReport(String appLabel, String pkgName, long curVersionCode) {
        boolean dealWithNormalDialog = shouldShowDialog(103, pkgName, String.valueOf(curVersionCode));
        AbnormalLog.d("AbnormalAppMonitor_service", "handleAppUpdateIfNeededForReport, dealWithNormalDialog needDialog =" + dealWithNormalDialog);
        if (dealWithNormalDialog) {
            showCrashDialog(this.mContext.getString(R.string.dlg_crash_title, appLabel), this.mContext.getString(R.string.dlg_crash_content, appLabel, appLabel), this.mContext.getString(R.string.btn_know));
        }
    }

    /**
     * Steps a per-package crash counter through states 1 to 3. Each step needs the same version
     * code and APK hash, and stored times at or after the cutoff from getTimeBefore for the
     * configured upgrade days. It returns a record only on the step into state 3, and then
     * force-stops the app. Export ROMs, devices without market jump and disabled update config
     * return null without touching the record.
     */
    public AbnormalRecord checkAppUpgrade(String pkgName) {
        AbnormalRecord result = null;
        if (com.oplus.a.c.RomRegion.isExport()) {
            AbnormalLog.w("AbnormalAppMonitor_service", "isAppUpgrade, isExpRom!");
            return null;
        } else if (!this.mCloudClient.isSupportJumpMarket(this.mContext)) {
            AbnormalLog.w("AbnormalAppMonitor_service", "isAppUpgrade, not support jump martet!");
            return null;
        } else if (!this.mAbnormalConfig.isAppUpdateEnabled()) {
            AbnormalLog.w("AbnormalAppMonitor_service", "isAppUpgrade, app update disable!");
            return null;
        } else if (TextUtils.isEmpty(pkgName)) {
            AbnormalLog.w("AbnormalAppMonitor_service", "isAppUpgrade, empty pkgName!");
            return null;
        } else {
            ApplicationInfo appInfo = this.dm.getApplicationInfo(pkgName);
            if (appInfo == null) {
                AbnormalLog.w("AbnormalAppMonitor_service", "isAppUpgrade, empty appInfo!");
                return null;
            }
            int versionCode = appInfo.versionCode;
            File file = new File(appInfo.getCodePath() + "/base.apk");
            String md5 = AbnormalConfig.getInstance().getFileMd5(file);
            if (TextUtils.isEmpty(md5)) {
                AbnormalLog.w("AbnormalAppMonitor_service", "isAppUpgrade, empty md5!");
                return null;
            }
            AbnormalRecord info = this.dm.queryRecord("pkg=?", new String[]{pkgName});
            AbnormalLog.d("AbnormalAppMonitor_service", "isAppUpgrade, info=" + info);
            // With a cutoff C: the first crash inserts state 1 with first time t1. A second crash
            // with t1 at or after C moves to state 2 with second time t2. A third crash with t1
            // and t2 both at or after C reaches state 3 and returns the record.
            if (info == null) {
                this.dm.insertRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
            } else if (info.getState() == 1) {
                // Any change of version or hash, or a first time before the cutoff, restarts state
                // 1 with the current time.
                if (info.getVersionCode() == versionCode && info.getMd5().equals(md5) && info.getFirstTime() >= AbnormalRecord.getTimeBefore(this.mAbnormalConfig.getUpgradeDays())) {
                    this.dm.updateRecord(new AbnormalRecord(pkgName, 2, info.getFirstTime(), AbnormalRecord.currentTimeMillis(), 0L, versionCode, md5, 0));
                } else {
                    this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
                }
            } else if (info.getState() == 2) {
                if (info.getVersionCode() == versionCode && info.getMd5().equals(md5)) {
                    long cutoff = AbnormalRecord.getTimeBefore(this.mAbnormalConfig.getUpgradeDays());
                    if (info.getFirstTime() >= cutoff && info.getSecondTime() >= cutoff) {
                        result = new AbnormalRecord(pkgName, 3, info.getFirstTime(), info.getSecondTime(), AbnormalRecord.currentTimeMillis(), versionCode, md5, 0);
                        this.dm.updateRecord(result);
                    } else if (info.getSecondTime() >= cutoff) {
                        this.dm.updateRecord(new AbnormalRecord(pkgName, 2, info.getSecondTime(), AbnormalRecord.currentTimeMillis(), 0L, versionCode, md5, 0));
                    } else {
                        this.dm.updateRecord(new AbnormalRecord(pkgName, 1, info.getSecondTime(), AbnormalRecord.currentTimeMillis(), 0L, versionCode, md5, 0));
                    }
                } else {
                    this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
                }
            } else if (info.getState() == 3) {
                // For the same build in state 3 the record is left as is and null is returned. The
                // update flow fires once per build, and a new version or hash resets it to state
                // 1.
                if (info.getVersionCode() == versionCode && info.getMd5().equals(md5)) {
                    info.getCount();
                } else {
                    this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
                }
            }
            if (result != null) {
                forceStopApp(pkgName);
                // Force-stopping happens here, not in the caller, so every caller that receives a
                // non-null record has already had the app stopped.
                com.oplus.a.f.ReleaseLog.info("AbnormalAppMonitor_service", "App Upgrade: F " + mPkgName);
            }
            return result;
        }
    }

    /**
     * Returns -1 when there is no app info, no reply within 3000 ms, no update flagged, no vCode,
     * or a vCode that fails to parse. Request type 2 sends the hash with a fixed version string.
     */
    private int fetchRemoteVersionCode(String packageName, ApplicationInfo appInfo) {
        int remoteVersionCode = -1;
        if (appInfo == null) {
            return -1;
        }
        AbnormalLog.d("AbnormalAppMonitor_service", "handleAppUpdateConnectServer, local version=" + appInfo.versionCode);
        File file = new File(appInfo.getCodePath() + "/base.apk");
        String md5 = AbnormalConfig.getInstance().getFileMd5(file);
        postTimeoutMessage(12, 3000);
        String res = this.mCloudClient.requestServer(getApplicationContext(), 2, packageName, String.valueOf(1), md5);
        AbnormalLog.w("AbnormalAppMonitor_service", "handleAppUpdateConnectServer msg " + res);
        // As in handleConnectServer, a reply that arrives after the code-12 timeout fired is
        // ignored, and the result stays -1.
        if (!TextUtils.isEmpty(res) && this.mTimeoutHandler.hasMessages(12)) {
            this.mTimeoutHandler.removeMessages(12);
            HashMap<String, String> map = parseUpdateInfo(res);
            if (!map.isEmpty()) {
                String remoteVersionCodeString = map.get("vCode");
                if (!TextUtils.isEmpty(remoteVersionCodeString)) {
                    try {
                        remoteVersionCode = Integer.parseInt(remoteVersionCodeString);
                    } catch (Exception e) {
                        com.oplus.a.f.ReleaseLog.error("AbnormalAppMonitor_service", "Fail parseInt e=" + e);
                    }
                }
            }
        }
        return remoteVersionCode;
    }

    /**
     * The update dialog is offered only when the server's version code is above the installed one.
     * The record is then saved with its last field set to 1, whatever showAppUpdateDialog
     * returned.
     */
    public void handleAppUpdateWithRecord(String packageName, AbnormalRecord ar) {
        ApplicationInfo appInfo = this.dm.getApplicationInfo(packageName);
        int remoteVersionCode = fetchRemoteVersionCode(packageName, appInfo);
        int versionCode = appInfo.versionCode;
        if (remoteVersionCode > versionCode) {
            String appLabel = this.dm.getAppLabel(appInfo);
            AbnormalLog.d("AbnormalAppMonitor_service", "handleAppUpdateConnectServer appLable=" + appLabel);
            if (appLabel != null) {
                showAppUpdateDialog(appLabel, packageName, String.valueOf(versionCode));
                if (ar != null) {
                    this.dm.updateRecord(new AbnormalRecord(packageName, ar.getState(), ar.getFirstTime(), ar.getSecondTime(), ar.getThirdTime(), ar.getVersionCode(), ar.getMd5(), 1));
                }
            }
        }
    }

    /**
     * Fills the map only when "update" is 1. Keys are read in order, so a reply without vCode
     * throws after appId, vId and appName are stored. The map is then non-empty but has no vCode,
     * and the fetch stays at -1.
     */
    private HashMap<String, String> parseUpdateInfo(String msg) {
        HashMap<String, String> updateInfo = new HashMap<>();
        if (TextUtils.isEmpty(msg)) {
            return updateInfo;
        }
        try {
            JSONObject restObj = new JSONObject(msg);
            if (restObj.getInt("update") == 1) {
                updateInfo.put("appId", restObj.get("appId").toString());
                updateInfo.put("vId", restObj.get("vId").toString());
                updateInfo.put("appName", restObj.get("appName").toString());
                updateInfo.put("vCode", restObj.get("vCode").toString());
                updateInfo.put("vName", restObj.get("vName").toString());
                updateInfo.put("apkSize", restObj.get("apkSize").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateInfo;
    }

    /**
     * Update failures are only logged. The caller still returns its decision even if the counters
     * were not written.
     */
    private void updateDialogRecord(ContentValues contents, String condition, String pkgName) {
        try {
            this.mContext.getContentResolver().update(ProviderUris.DIALOG_URI, contents, condition, new String[]{pkgName});
        } catch (Exception e) {
            AbnormalLog.e("AbnormalAppMonitor_service", "cursor update, error:" + e.toString());
        }
    }

    /**
     * Type 102 fills the update-dialog (B) columns and 103 the crash-dialog (C) columns, each
     * starting at count 1 with the current time. Any other type yields only an empty set of
     * values.
     */
    private ContentValues buildDialogValues(int type, String pkgName, String localVersionCode) {
        ContentValues values = new ContentValues();
        long time = AbnormalRecord.currentTimeMillis();
        if (type == 102) {
            values.put("pkgName", pkgName);
            values.put("localVersionCode", localVersionCode);
            values.put("firstTimeBDialog", time);
            values.put("countBDialog", 1);
        } else if (type == 103) {
            values.put("pkgName", pkgName);
            values.put("localVersionCode", localVersionCode);
            values.put("firstTimeCDialog", time);
            values.put("countCDialog", 1);
        }
        return values;
    }

    /**
     * Rate-limits dialog type 102 (update) and 103 (crash) per package through one table row.
     * needDialog starts true, and most branches only update counters and keep it. A null cursor
     * returns true without recording. An exception returns whatever needDialog held at that
     * moment.
     */
    private boolean shouldShowDialog(int type, String pkgName, String localVersionCode) {
        boolean needDialog = true;
        String[] selection = {pkgName};
        long currentTime = AbnormalRecord.currentTimeMillis();
        Cursor cursor = null;
        try {
            cursor = this.mContext.getContentResolver().query(ProviderUris.DIALOG_URI, null, "pkgName=?", selection, null);
            if (cursor == null) {
                AbnormalLog.w("AbnormalAppMonitor_service", "query error");
                return true;
            }
            // The first time a package is seen, a row is inserted with count 1 and the dialog is
            // shown. If more than one row exists, nothing is updated and the result is true.
            if (cursor.getCount() < 1) {
                ContentValues values = buildDialogValues(type, pkgName, localVersionCode);
                this.mContext.getContentResolver().insert(ProviderUris.DIALOG_URI, values);
            } else if (cursor.getCount() == 1) {
                cursor.moveToFirst();
                // A stored version code that differs from the caller's means the app changed. All
                // B and C times and counts are zeroed, and the counts below are taken as 0 because
                // the cursor still holds the old values.
                boolean isDataExpire = !cursor.getString(cursor.getColumnIndex("localVersionCode")).equals(localVersionCode);
                if (isDataExpire) {
                    ContentValues resetValues = new ContentValues();
                    resetValues.put("localVersionCode", localVersionCode);
                    resetValues.put("firstTimeBDialog", 0);
                    resetValues.put("secondTimeBDialog", 0);
                    resetValues.put("thirdTimeBDialog", 0);
                    resetValues.put("countBDialog", 0);
                    resetValues.put("firstTimeCDialog", 0);
                    resetValues.put("secondTimeCDialog", 0);
                    resetValues.put("countCDialog", 0);
                    updateDialogRecord(resetValues, "pkgName=?", pkgName);
                }
                if (type == 102) {
                    ContentValues values = new ContentValues();
                    int countBDialog = isDataExpire ? 0 : cursor.getInt(cursor.getColumnIndex("countBDialog"));
                    if (countBDialog == 0) {
                        values.put("firstTimeBDialog", currentTime);
                        values.put("countBDialog", 1);
                        updateDialogRecord(values, "pkgName=?", pkgName);
                    } else if (countBDialog == 1) {
                        long firstTimeBDialog = cursor.getLong(cursor.getColumnIndex("firstTimeBDialog"));
                        if (firstTimeBDialog < currentTime) {
                            values.put("secondTimeBDialog", currentTime);
                            values.put("countBDialog", 2);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                        } else {
                            values.put("firstTimeBDialog", currentTime);
                            values.put("countBDialog", 1);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                        }
                    } else if (countBDialog == 2) {
                        long secondTimeBDialog = cursor.getLong(cursor.getColumnIndex("secondTimeBDialog"));
                        if (secondTimeBDialog < currentTime) {
                            values.put("thirdTimeBDialog", currentTime);
                            values.put("countBDialog", 3);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                        } else {
                            values.put("firstTimeBDialog", currentTime);
                            values.put("secondTimeBDialog", 0);
                            values.put("countBDialog", 1);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                        }
                    } else if (countBDialog == 3) {
                        needDialog = false;
                        long secondTimeBDialog = cursor.getLong(cursor.getColumnIndex("secondTimeBDialog"));
                        long thirdTimeBDialog = cursor.getLong(cursor.getColumnIndex("thirdTimeBDialog"));
                        long timeDiff = currentTime - secondTimeBDialog;
                        Log.d("AbnormalAppMonitor_service", "======SecurityException=====dealWithTimes7DaysForReport====" + timeDiff);
                        if (thirdTimeBDialog < currentTime) {
                            // at most three dialogs within seven days
                            if (timeDiff > 604800000L) {
                                // On a showing after the gap, the three times shift left and now
                                // becomes the third, with the count left at 3. The next check then
                                // measures from the showing that was third before this one.
                                values.put("firstTimeBDialog", secondTimeBDialog);
                                values.put("secondTimeBDialog", thirdTimeBDialog);
                                values.put("thirdTimeBDialog", currentTime);
                                updateDialogRecord(values, "pkgName=?", pkgName);
                                needDialog = true;
                            } else {
                                needDialog = false;
                            }
                        } else {
                            // A third time not before now, as after the clock is set back,
                            // restarts the cycle at count 1 and shows the dialog.
                            values.put("firstTimeBDialog", currentTime);
                            values.put("secondTimeBDialog", 0);
                            values.put("thirdTimeBDialog", 0);
                            values.put("countBDialog", 1);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                            needDialog = true;
                        }
                    }
                } else if (type == 103) {
                    ContentValues values = new ContentValues();
                    int countCDialog = isDataExpire ? 0 : cursor.getInt(cursor.getColumnIndex("countCDialog"));
                    if (countCDialog == 0) {
                        values.put("firstTimeCDialog", currentTime);
                        values.put("countCDialog", 1);
                        updateDialogRecord(values, "pkgName=?", pkgName);
                    } else if (countCDialog == 1) {
                        long firstTimeCDialog = cursor.getLong(cursor.getColumnIndex("firstTimeCDialog"));
                        if (firstTimeCDialog < currentTime) {
                            values.put("secondTimeCDialog", currentTime);
                            values.put("countCDialog", 2);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                        } else {
                            values.put("firstTimeCDialog", currentTime);
                            values.put("countCDialog", 1);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                        }
                    } else if (countCDialog == 2) {
                        long secondTimeCDialog = cursor.getLong(cursor.getColumnIndex("secondTimeCDialog"));
                        if (secondTimeCDialog < currentTime) {
                            needDialog = false;
                        } else {
                            values.put("firstTimeCDialog", currentTime);
                            values.put("countCDialog", 1);
                            updateDialogRecord(values, "pkgName=?", pkgName);
                            needDialog = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AbnormalLog.e("AbnormalAppMonitor_service", "curso, error:" + e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return needDialog;
    }

    /**
     * Returns true only when a dialog was shown. The config's update text must have exactly four
     * entries before the counter is consulted, so invalid text never advances the type-102 count.
     * The title and message themselves come from resources.
     */
    private boolean showAppUpdateDialog(String appLabel, final String packageName, final String curVersion) {
        if (TextUtils.isEmpty(appLabel)) {
            AbnormalLog.w("AbnormalAppMonitor_service", "showAppUpdateDialog, empty appLable!");
            return false;
        }
        List<String> dialogText = this.mAbnormalConfig.getUpdateDialogText(appLabel);
        if (dialogText == null || dialogText.size() != 4) {
            AbnormalLog.w("AbnormalAppMonitor_service", "showAppUpdateDialog, invalid dialogText:" + dialogText);
            return false;
        } else if (!shouldShowDialog(102, packageName, curVersion)) {
            return false;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext, R.style.Theme_Dialog_Alert);
            builder.setTitle(this.mContext.getString(R.string.dlg_crash_title, appLabel));
            builder.setMessage(this.mContext.getString(R.string.dlg_upgrad_content, appLabel));
            builder.setPositiveButton(this.mContext.getString(R.string.btn_upgrade), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Opens the market page for the package and records "positive". The cancel
                    // button only records "cancel". Both close the non-cancelable dialog.
                    AbnormalManagerService.this.mCloudClient.jumpToMarket(AbnormalManagerService.this.mContext, packageName, true);
                    AbnormalManagerService.this.mRecorder.reportUpdateAction(packageName, "positive");
                }
            });
            builder.setNegativeButton(this.mContext.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    AbnormalManagerService.this.mRecorder.reportUpdateAction(packageName, "cancel");
                }
            });
            this.alertDialog = builder.create();
            this.alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            Window win = this.alertDialog.getWindow();
            WindowManager.LayoutParams lp = win.getAttributes();
            try {
                com.oplus.compat.e.a_2.a_3.a(lp, com.oplus.compat.e.a_2.a_3.b_3);
            } catch (com.oplus.compat.d.a.a_2 e) {
                e.printStackTrace();
            }
            win.setAttributes(lp);
            this.alertDialog.setCancelable(false);
            this.alertDialog.show();
            disableDialogAllCaps();
            return true;
        }
    }

    /**
     * All message-60 work goes to the app start monitor, which was given the same worker handler
     * in initAppStartController.
     */
    private void handleAppStartMessage(Message msg) {
        this.appStartMonitor.handleMonitorMessage(msg);
    }

    /**
     * Only the form "log <value>" acts, turning debug logging on for "true" in any case and off
     * for anything else. Fewer than two arguments, or another command, prints nothing.
     */
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        if (args.length >= 2) {
            String command = args[0];
            String value = args[1];
            if ("log".equals(command)) {
                try {
                    AbnormalLog.setDebug(Boolean.parseBoolean(value));
                } catch (Exception e) {
                    // ignore malformed dump arguments
                }
            }
        }
    }

    /**
     * Advances the record for a security-exception crash using getCheckTime as the boundary. The
     * return value gates the permission dialog in handleCrash. Every path returns true except a
     * state-3 record of the same build whose third time is before the check time; that one returns
     * whether more than 7 days passed from its first time to the check time.
     */
    private boolean recordUpgradeState(AbnormalRecord info, int versionCode, String pkgName, String md5) {
        if (info == null) {
            this.dm.insertRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
        } else if (info.getState() == 1) {
            // State 1 moves to 2 only for the same build with a first time before the check time.
            // Otherwise state 1 restarts with the current time.
            if (info.getVersionCode() == versionCode && info.getMd5().equals(md5) && info.getFirstTime() < AbnormalRecord.getCheckTime()) {
                this.dm.updateRecord(new AbnormalRecord(pkgName, 2, info.getFirstTime(), AbnormalRecord.currentTimeMillis(), 0L, versionCode, md5, 0));
            } else {
                this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
            }
        } else if (info.getState() == 2) {
            if (info.getVersionCode() == versionCode && info.getMd5().equals(md5)) {
                // For the same build, state 2 becomes 3 when the second time is before the check
                // time and falls back to state 1 otherwise.
                if (info.getSecondTime() < AbnormalRecord.getCheckTime()) {
                    this.dm.updateRecord(new AbnormalRecord(pkgName, 3, info.getFirstTime(), info.getSecondTime(), AbnormalRecord.currentTimeMillis(), versionCode, md5, 0));
                } else {
                    this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
                }
            } else {
                this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
            }
        } else if (info.getState() != 3) {
            return true;
        } else {
            if (info.getVersionCode() != versionCode || !info.getMd5().equals(md5)) {
                this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
                return true;
            }
            // With the first time 8 days before the check time, timeDiff is 691200000 ms, above
            // the 604800000 ms of 7 days, so the result is true.
            long timeDiff = AbnormalRecord.getCheckTime() - info.getFirstTime();
            Log.d("AbnormalAppMonitor_service", "======SecurityException====dealWithTimes7DaysForReport=====" + timeDiff);
            // A third time at or after the check time resets the record to state 1 and returns
            // true.
            if (info.getThirdTime() >= AbnormalRecord.getCheckTime()) {
                this.dm.updateRecord(new AbnormalRecord(pkgName, 1, AbnormalRecord.currentTimeMillis(), 0L, 0L, versionCode, md5, 0));
                return true;
            }
            boolean isRecord = timeDiff > 604800000L;
            // The window slides, with second and third becoming first and second and now becoming
            // third. The record stays in state 3, so the next crash compares against the newer
            // first time.
            this.dm.updateRecord(new AbnormalRecord(pkgName, 3, info.getSecondTime(), info.getThirdTime(), AbnormalRecord.currentTimeMillis(), versionCode, md5, 0));
            return isRecord;
        }
        return true;
    }

    /**
     * Reads the force flag from the current config and hands it to the data manager. It runs once
     * at creation and again after every config reload.
     */
    private void updateThirdKitInfo() {
        boolean isForce = this.mAbnormalConfig.isForceThirdKit();
        AbnormalLog.e("AbnormalAppMonitor_service", "updateThirdKitInfo " + isForce);
        this.dm.updateThirdKitInfo(isForce);
    }
}
