/*
 * Each report method formats its arguments into one detail string and hands it to record, which
 * adds a single row stamped with the current time. init must run first, because record needs the
 * stored context to open the database.
 */
package com.oplus.abnormalmanager;

import android.content.ContentValues;
import android.content.Context;

/**
 * Keeps each reported event in abnormal.db's event table: its name, the package and what it was
 * about.
 */
public class ReportRecorder {
    private static volatile ReportRecorder sInstance;
    private Context mContext;

    public static ReportRecorder getInstance() {
        if (sInstance == null) {
            synchronized (ReportRecorder.class) {
                if (sInstance == null) {
                    sInstance = new ReportRecorder();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
    }

    private void record(String event, String pkg, String detail) {
        ContentValues values = new ContentValues();
        values.put("event", event);
        values.put("pkg", pkg);
        values.put("detail", detail);
        // The time comes from AbnormalRecord's clock, so these rows share that clock with the rest
        // of the abnormal records.
        values.put("time", AbnormalRecord.currentTimeMillis());
        AbnormalDatabase.getInstance(mContext).getWritableDatabase().insert(AbnormalDatabase.TABLE_EVENT, null, values);
    }

    public void reportPowerIssue(String pkg, int type, int showType) {
        // For example, type 3 shown as a dialog (1) is stored with the detail "type=3 show=1".
        record("power_issue", pkg, "type=" + type + " show=" + showType);
    }

    public void reportPermissionShown(String pkg, int showType) {
        record("permission_shown", pkg, "show=" + showType);
    }

    public void reportPermissionAction(String pkg, String action, int times) {
        record("permission_action", pkg, action + " times=" + times);
    }

    public void reportPrivacyAction(String pkg, String permission, String key, int times) {
        // For example, READ_CONTACTS with the key "privacy_read_contacts" and times 2 gives
        // "android.permission.READ_CONTACTS privacy_read_contacts times=2".
        record("privacy_action", pkg, permission + " " + key + " times=" + times);
    }

    public void reportDialogShown(String pkg, int showType) {
        record("dialog_shown", pkg, "show=" + showType);
    }

    public void reportCrashShown(String pkg, String permission, int showType) {
        record("crash_shown", pkg, permission + " show=" + showType);
    }

    public void reportUpdateAction(String pkg, String action) {
        record("update_action", pkg, action);
    }
}
