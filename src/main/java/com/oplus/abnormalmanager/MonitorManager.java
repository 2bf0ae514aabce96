/*
 * Registers one receiver for five actions and turns each broadcast into a message for the service,
 * chosen by action. The setters must run before broadcasts matter: until both the service and the
 * handler are set, every broadcast is dropped. start() and stop() use the context field as the
 * registered flag, so they pair up and can be repeated without registering twice.
 */
package com.oplus.abnormalmanager;

import android.app.ActivityThread;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;

/**
 * Listens for the platform's abnormal-app broadcasts and hands each to the service thread: a crash
 * (52), a power issue (51), a dialog request (50), a server check (10, obj the package) and a
 * config update (30). The extras are the bundle keys the service reads.
 */
public class MonitorManager {
    public static final String ACTION_CRASH = "oplus.intent.action.ABNORMAL_APP_CRASH";
    public static final String ACTION_POWER_ISSUE = "oplus.intent.action.ABNORMAL_POWER_ISSUE";
    public static final String ACTION_SHOW_DIALOG = "oplus.intent.action.ABNORMAL_SHOW_DIALOG";
    public static final String ACTION_SERVER_CHECK = "oplus.intent.action.ABNORMAL_SERVER_CHECK";
    public static final String ACTION_CONFIG_UPDATE = "oplus.intent.action.ABNORMAL_CONFIG_UPDATE";
    private static volatile MonitorManager sInstance;
    private Context mContext;
    private Handler mHandler;
    private AbnormalManagerService mService;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the service field once into a local, so a setService(null) between the check
            // and the send cannot make the later call hit null.
            AbnormalManagerService service = mService;
            if (service == null || mHandler == null || intent.getAction() == null) {
                return;
            }
            // A broadcast with no extras gets an empty bundle, so the service never receives null
            // and the server-check case reads a null "pkg" instead of failing.
            Bundle extras = intent.getExtras() == null ? new Bundle() : intent.getExtras();
            switch (intent.getAction()) {
                case ACTION_CRASH:
                    service.sendDelayedBundleMessage(52, extras, 0);
                    break;
                case ACTION_POWER_ISSUE:
                    service.sendDelayedBundleMessage(51, extras, 0);
                    break;
                case ACTION_SHOW_DIALOG:
                    service.sendDelayedBundleMessage(50, extras, 0);
                    break;
                case ACTION_SERVER_CHECK:
                    // Only the package name is passed on for a server check, so the message's obj
                    // is null when the broadcast lacked "pkg".
                    service.sendDelayedMessage(10, extras.getString("pkg"), 0);
                    break;
                case ACTION_CONFIG_UPDATE:
                    // The config update is the only case that goes straight to the handler, with
                    // no payload and without passing through the service.
                    mHandler.sendEmptyMessage(30);
                    break;
                default:
                    break;
            }
        }
    };

    public static MonitorManager getInstance() {
        if (sInstance == null) {
            synchronized (MonitorManager.class) {
                if (sInstance == null) {
                    sInstance = new MonitorManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void start() {
        // A set context means the receiver is already registered, so a second start() returns
        // instead of registering it again.
        if (mContext != null) {
            return;
        }
        // Registers on the process's application context rather than a caller's context, so the
        // registration is not tied to any activity.
        mContext = ActivityThread.currentApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CRASH);
        filter.addAction(ACTION_POWER_ISSUE);
        filter.addAction(ACTION_SHOW_DIALOG);
        filter.addAction(ACTION_SERVER_CHECK);
        filter.addAction(ACTION_CONFIG_UPDATE);
        mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
    }

    public synchronized void stop() {
        if (mContext != null) {
            // Clearing the context lets a later start() register again, and stop() without an
            // earlier start() does nothing.
            mContext.unregisterReceiver(mReceiver);
            mContext = null;
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setService(AbnormalManagerService service) {
        mService = service;
    }
}
