package com.oplus.abnormalmanager;

/**
 * One of three records: a power issue from the server (type, desc, issue), an issue record the
 * service saves (code, type, title, content, times), or a package's crash record (state 1 to 3
 * with the times of its crashes, the version code and base.apk MD5 they were counted for, and
 * count, 1 once the update was offered).
 */
public class AbnormalRecord {
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** Crashes closer together than this count as one. */
    private static final long CHECK_INTERVAL = 60L * 1000;
    private final String mPkgName;
    private int mType;
    private String mDesc;
    private String mIssue;
    private int mCode;
    private String mTitle;
    private String mContent;
    private int mTimes;
    private int mState;
    private long mFirstTime;
    private long mSecondTime;
    private long mThirdTime;
    private int mVersionCode;
    private String mMd5;
    private int mCount;

    public AbnormalRecord(String pkgName, int type, String desc, String issue) {
        mPkgName = pkgName;
        mType = type;
        mDesc = desc;
        mIssue = issue;
    }

    public AbnormalRecord(String pkgName, int code, int type, String title, String content, int times) {
        mPkgName = pkgName;
        mCode = code;
        mType = type;
        mTitle = title;
        mContent = content;
        mTimes = times;
    }

    public AbnormalRecord(String pkgName, int state, long firstTime, long secondTime, long thirdTime, int versionCode, String md5, int count) {
        mPkgName = pkgName;
        mState = state;
        mFirstTime = firstTime;
        mSecondTime = secondTime;
        mThirdTime = thirdTime;
        mVersionCode = versionCode;
        mMd5 = md5;
        mCount = count;
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public static long getTimeBefore(int days) {
        return currentTimeMillis() - days * DAY;
    }

    public static long getCheckTime() {
        return currentTimeMillis() - CHECK_INTERVAL;
    }

    public String getPkgName() {
        return mPkgName;
    }

    public int getType() {
        return mType;
    }

    public String getDesc() {
        return mDesc;
    }

    public String getIssue() {
        return mIssue;
    }

    public int getCode() {
        return mCode;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public int getTimes() {
        return mTimes;
    }

    public int getState() {
        return mState;
    }

    public long getFirstTime() {
        return mFirstTime;
    }

    public long getSecondTime() {
        return mSecondTime;
    }

    public long getThirdTime() {
        return mThirdTime;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getMd5() {
        return mMd5;
    }

    public int getCount() {
        return mCount;
    }
}
