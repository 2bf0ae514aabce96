/*
 * A singleton Handler, bound to a HandlerThread that getInstance starts once, turns each message's
 * package list into app labels and posts one notification on that thread. Every alert uses
 * notification id 1 on the same channel, so a later alert replaces the earlier one instead of
 * adding another.
 */
package highpowerhandler;

import android.app.ActivityThread;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.battery.R;

import java.util.ArrayList;
import java.util.List;

/**
 * On its own thread, tells the user which apps use much power: the alert's bundle lists their
 * packages under "high_power_apps", and one notification names them by label.
 */
public class HighPowerHandler extends Handler {
    public static final String KEY_APPS = "high_power_apps";
    private static final String CHANNEL = "high_power";
    private static final int NOTIFICATION_ID = 1;
    private static volatile HighPowerHandler sInstance;
    private final Context mContext;

    /**
     * Double-checked locking on the volatile sInstance, so the thread is started only once; the
     * context is the process's current Application from ActivityThread.
     */
    public static HighPowerHandler getInstance() {
        if (sInstance == null) {
            synchronized (HighPowerHandler.class) {
                if (sInstance == null) {
                    HandlerThread thread = new HandlerThread("HighPowerHandler");
                    thread.start();
                    sInstance = new HighPowerHandler(thread, ActivityThread.currentApplication());
                }
            }
        }
        return sInstance;
    }

    private HighPowerHandler(HandlerThread thread, Context context) {
        super(thread.getLooper());
        mContext = context;
    }

    /**
     * Only enqueues the message, so the label lookup and notification run on the handler thread,
     * not the caller's.
     */
    public void handleHighPowerMessage(Message msg) {
        sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {
        // peekData does not create an empty bundle, so a message without data, or with a null or
        // empty list, posts nothing.
        Bundle data = msg.peekData();
        ArrayList<String> packages = data == null ? null : data.getStringArrayList(KEY_APPS);
        if (packages == null || packages.isEmpty()) {
            return;
        }
        PackageManager pm = mContext.getPackageManager();
        List<String> labels = new ArrayList<>();
        for (String pkg : packages) {
            try {
                // A package that is not installed falls back to its raw name, e.g. "com.x" shows
                // as "com.x".
                labels.add(pm.getApplicationInfo(pkg, 0).loadLabel(pm).toString());
            } catch (PackageManager.NameNotFoundException e) {
                labels.add(pkg);
            }
        }
        NotificationManager nm = mContext.getSystemService(NotificationManager.class);
        // The channel is created before each notify so that it exists even on the first alert.
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, mContext.getString(R.string.high_power_title),
                NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(mContext, CHANNEL)
                .setSmallIcon(R.drawable.ic_small)
                .setContentTitle(mContext.getString(R.string.high_power_title))
                .setContentText(TextUtils.join(", ", labels))
                .setAutoCancel(true)
                .build();
        nm.notify(NOTIFICATION_ID, notification);
    }
}
