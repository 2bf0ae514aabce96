/*
 * Creates abnormal.db at schema version 1 with six tables behind one process-wide
 * SQLiteOpenHelper. getInstance keeps the application context, so the helper does not hold the
 * activity or service that first asked for it. onCreate runs only when the database file does not
 * exist yet, and onUpgrade is empty. While the version stays 1, changing these statements
 * therefore has no effect on an existing database.
 */
package com.oplus.abnormalmanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * abnormal.db: the dialog and report tables that AbnormalProvider serves, and the crash records,
 * issue records, server results and reported events that AppDataManager and ReportRecorder keep.
 */
public class AbnormalDatabase extends SQLiteOpenHelper {
    public static final String TABLE_DIALOG = "dialog";
    public static final String TABLE_REPORT = "report";
    public static final String TABLE_RECORD = "record";
    public static final String TABLE_ISSUE = "issue";
    public static final String TABLE_SERVER = "server";
    public static final String TABLE_EVENT = "event";
    private static volatile AbnormalDatabase sInstance;

    /**
     * Double-checked locking on the volatile field builds a single helper even when several
     * threads ask at once.
     */
    public static AbnormalDatabase getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AbnormalDatabase.class) {
                if (sInstance == null) {
                    sInstance = new AbnormalDatabase(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private AbnormalDatabase(Context context) {
        super(context, "abnormal.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pkgName is UNIQUE, so each package has at most one row of dialog times and counts; a
        // second insert for the same package fails unless a conflict rule is given.
        db.execSQL("CREATE TABLE dialog (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkgName TEXT UNIQUE,"
                + " localVersionCode TEXT, firstTimeBDialog INTEGER DEFAULT 0, secondTimeBDialog INTEGER DEFAULT 0,"
                + " thirdTimeBDialog INTEGER DEFAULT 0, countBDialog INTEGER DEFAULT 0, firstTimeCDialog INTEGER DEFAULT 0,"
                + " secondTimeCDialog INTEGER DEFAULT 0, countCDialog INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE report (_id INTEGER PRIMARY KEY AUTOINCREMENT, packageName TEXT, appVersionCode TEXT,"
                + " androidSdk TEXT, osVersion TEXT, faultReason TEXT, keyReason TEXT)");
        // pkg is the primary key, so each package keeps exactly one crash record, and an insert
        // with CONFLICT_REPLACE overwrites it.
        db.execSQL("CREATE TABLE record (pkg TEXT PRIMARY KEY, state INTEGER, firstTime INTEGER, secondTime INTEGER,"
                + " thirdTime INTEGER, versionCode INTEGER, md5 TEXT, count INTEGER)");
        db.execSQL("CREATE TABLE issue (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, code INTEGER, type INTEGER,"
                + " title TEXT, content TEXT, times INTEGER, time INTEGER)");
        // The composite key keeps one reply per package, version code and reply kind, e.g. one
        // issue reply (isUpdate 0) and one update reply (isUpdate 1) for version 12.
        db.execSQL("CREATE TABLE server (pkg TEXT, versionCode INTEGER, result TEXT, isUpdate INTEGER, time INTEGER,"
                + " PRIMARY KEY (pkg, versionCode, isUpdate))");
        // Rows only accumulate; the autoincrement _id gives the order they were added in.
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, event TEXT, pkg TEXT, detail TEXT,"
                + " time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // version 1 is the only one
    }
}
