package com.oplus.abnormalmanager;

/**
 * A known crash from the config: the permission it is about (may be empty), the dialog form ("2"
 * authorize, "3" privacy), how it is shown (0 toast, 1 dialog, 2 notification) and its text.
 */
public class CrashIssue {
    private final String mPermission;
    private final String mDialogType;
    private final int mShowType;
    private final String mContent;

    public CrashIssue(String permission, String dialogType, int showType, String content) {
        mPermission = permission;
        mDialogType = dialogType;
        mShowType = showType;
        mContent = content;
    }

    public String getPermission() {
        return mPermission;
    }

    public String getDialogType() {
        return mDialogType;
    }

    public int getShowType() {
        return mShowType;
    }

    public String getContent() {
        return mContent;
    }
}
