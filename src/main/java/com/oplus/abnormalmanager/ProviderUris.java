package com.oplus.abnormalmanager;

import android.net.Uri;

/**
 * The tables AbnormalProvider serves: the dialog rate limits and the reported crashes.
 */
public class ProviderUris {
    public static final String AUTHORITY = "com.oplus.battery.abnormal";
    public static final Uri DIALOG_URI = Uri.parse("content://" + AUTHORITY + "/" + AbnormalDatabase.TABLE_DIALOG);
    public static final Uri REPORT_URI = Uri.parse("content://" + AUTHORITY + "/" + AbnormalDatabase.TABLE_REPORT);
}
