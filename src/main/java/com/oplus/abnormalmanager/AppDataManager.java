/*
 * Answers the service's questions about apps and keeps their data in abnormal.db. setContext must
 * come first: without a context, the look-ups catch the NullPointerException and return null, and
 * the database methods throw. Every table call goes through db(), which uses the writable database
 * of the AbnormalDatabase singleton on the calling thread. Crash records hold one row per package,
 * issue records add a row per call, and server results hold one row per package, version and reply
 * kind.
 */
package com.oplus.abnormalmanager;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.provider.Settings;

/**
 * The apps' data: PackageManager look-ups, and the crash records, issue records and server results
 * in abnormal.db.
 */
public class AppDataManager {
    private static final String TAG = "AppDataManager";
    private static volatile AppDataManager sInstance;
    private Context mContext;
    private Handler mHandler;
    private AbnormalManagerService mService;

    public static AppDataManager getInstance() {
        if (sInstance == null) {
            synchronized (AppDataManager.class) {
                if (sInstance == null) {
                    sInstance = new AppDataManager();
                }
            }
        }
        return sInstance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setService(AbnormalManagerService service) {
        mService = service;
    }

    /**
     * The helper caches the open database, so calling this for each statement does not reopen the
     * file.
     */
    private SQLiteDatabase db() {
        return AbnormalDatabase.getInstance(mContext).getWritableDatabase();
    }

    /** Null when the package is not installed. */
    public ApplicationInfo getApplicationInfo(String pkg) {
        try {
            // The NullPointerException branch covers a call made before setContext, which then
            // returns null like a missing package.
            return mContext.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }

    /** With the requested permissions; null when the package is not installed. */
    public PackageInfo getPackageInfo(String pkg) {
        try {
            // GET_PERMISSIONS fills requestedPermissions, the array containsPermission is meant to
            // scan.
            return mContext.getPackageManager().getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException | NullPointerException e) {
            return null;
        }
    }

    public String getAppLabel(ApplicationInfo info) {
        if (info == null) {
            return null;
        }
        CharSequence label = info.loadLabel(mContext.getPackageManager());
        return label == null ? null : label.toString();
    }

    /**
     * Exact, case-sensitive match; a null array counts as not containing the permission.
     */
    public boolean containsPermission(String[] permissions, String permission) {
        if (permissions == null) {
            return false;
        }
        for (String p : permissions) {
            if (p.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps a server reply for the installed version of the package. */
    public void saveServerResult(String pkg, String result, boolean isUpdate) {
        ApplicationInfo info = getApplicationInfo(pkg);
        ContentValues values = new ContentValues();
        values.put("pkg", pkg);
        // An uninstalled package is stored under version code 0.
        values.put("versionCode", info == null ? 0 : info.versionCode);
        values.put("result", result);
        values.put("isUpdate", isUpdate ? 1 : 0);
        values.put("time", AbnormalRecord.currentTimeMillis());
        // CONFLICT_REPLACE on the (pkg, versionCode, isUpdate) key means saving twice for the same
        // version and kind leaves one row, holding the later result and time.
        db().insertWithOnConflict(AbnormalDatabase.TABLE_SERVER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Whether an issue reply is kept for that version of the package. */
    public boolean hasServerResult(String pkg, int versionCode) {
        // Only issue replies (isUpdate 0) count, and only whether a row exists; the stored result
        // text is not read.
        try (Cursor cursor = db().query(AbnormalDatabase.TABLE_SERVER, new String[]{"pkg"},
                "pkg=? AND versionCode=? AND isUpdate=0", new String[]{pkg, String.valueOf(versionCode)}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    /** Removes what is kept of an uninstalled package: server results, issues and dialog limits. */
    public void deleteAppData(String pkg) {
        // The crash record in record is left alone here; deleteRecord removes it separately.
        String[] args = {pkg};
        db().delete(AbnormalDatabase.TABLE_SERVER, "pkg=?", args);
        db().delete(AbnormalDatabase.TABLE_ISSUE, "pkg=?", args);
        // Dialog rows are removed through the ContentResolver at ProviderUris.DIALOG_URI rather
        // than through db(), matching on pkgName, the dialog table's package column.
        mContext.getContentResolver().delete(ProviderUris.DIALOG_URI, "pkgName=?", args);
    }

    public void deleteRecord(String pkg) {
        db().delete(AbnormalDatabase.TABLE_RECORD, "pkg=?", new String[]{pkg});
    }

    /** The crash record the selection finds, or null. */
    public AbnormalRecord queryRecord(String selection, String[] args) {
        // There is no ordering, so when the selection matches several rows the first one returned
        // wins. getColumnIndexOrThrow fails loudly if a column is missing.
        try (Cursor c = db().query(AbnormalDatabase.TABLE_RECORD, null, selection, args, null, null, null)) {
            if (!c.moveToFirst()) {
                return null;
            }
            return new AbnormalRecord(c.getString(c.getColumnIndexOrThrow("pkg")), c.getInt(c.getColumnIndexOrThrow("state")),
                    c.getLong(c.getColumnIndexOrThrow("firstTime")), c.getLong(c.getColumnIndexOrThrow("secondTime")),
                    c.getLong(c.getColumnIndexOrThrow("thirdTime")), c.getInt(c.getColumnIndexOrThrow("versionCode")),
                    c.getString(c.getColumnIndexOrThrow("md5")), c.getInt(c.getColumnIndexOrThrow("count")));
        }
    }

    /**
     * Shared by insertRecord and updateRecord, so both write all eight columns, including count
     * and md5.
     */
    private static ContentValues recordValues(AbnormalRecord record) {
        ContentValues values = new ContentValues();
        values.put("pkg", record.getPkgName());
        values.put("state", record.getState());
        values.put("firstTime", record.getFirstTime());
        values.put("secondTime", record.getSecondTime());
        values.put("thirdTime", record.getThirdTime());
        values.put("versionCode", record.getVersionCode());
        values.put("md5", record.getMd5());
        values.put("count", record.getCount());
        return values;
    }

    public void insertRecord(AbnormalRecord record) {
        // Replacing on the pkg primary key swaps a package's whole record for this one.
        db().insertWithOnConflict(AbnormalDatabase.TABLE_RECORD, null, recordValues(record), SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Updates the package's record; no row, no change. */
    public void updateRecord(AbnormalRecord record) {
        // An update that matches no row changes nothing, so a package's first record has to go
        // through insertRecord.
        db().update(AbnormalDatabase.TABLE_RECORD, recordValues(record), "pkg=?", new String[]{record.getPkgName()});
    }

    public void saveIssueRecord(AbnormalRecord record) {
        ContentValues values = new ContentValues();
        values.put("pkg", record.getPkgName());
        values.put("code", record.getCode());
        values.put("type", record.getType());
        values.put("title", record.getTitle());
        values.put("content", record.getContent());
        values.put("times", record.getTimes());
        values.put("time", AbnormalRecord.currentTimeMillis());
        // A plain insert with the current time: each call adds a row, and repeats for the same
        // package and code are not merged.
        db().insert(AbnormalDatabase.TABLE_ISSUE, null, values);
    }

    /** Publishes whether a third-party store kit is forced, Settings.System "abnormal_force_third_kit". */
    public void updateThirdKitInfo(boolean force) {
        AbnormalLog.d(TAG, "updateThirdKitInfo " + force);
        // Stored as 1 for forced and 0 otherwise.
        Settings.System.putInt(mContext.getContentResolver(), "abnormal_force_third_kit", force ? 1 : 0);
    }
}
