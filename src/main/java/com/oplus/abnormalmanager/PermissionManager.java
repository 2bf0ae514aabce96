package com.oplus.abnormalmanager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.oplus.battery.R;

import java.util.Locale;

/**
 * Grants runtime permissions through the framework, keeps each package's privacy state (a package
 * whose privacy key is set was let run on empty data instead of the permission) in
 * SharedPreferences "privacy_state", and gives the permission dialog its texts.
 */
public class PermissionManager {
    private static volatile PermissionManager sInstance;
    private Context mContext;
    private SharedPreferences mPrivacy;

    public static PermissionManager getInstance() {
        if (sInstance == null) {
            synchronized (PermissionManager.class) {
                if (sInstance == null) {
                    sInstance = new PermissionManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context) {
        mContext = context;
        mPrivacy = context.getSharedPreferences("privacy_state", Context.MODE_PRIVATE);
    }

    public void grantPermission(String pkg, String permission, int userId) {
        mContext.getPackageManager().grantRuntimePermission(pkg, permission, UserHandle.of(userId));
    }

    /** android.permission.READ_CONTACTS gives "privacy_read_contacts". */
    public String getPrivacyKey(String permission) {
        return "privacy_" + permission.substring(permission.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }

    public void setPrivacyState(String pkg, String key, boolean restricted) {
        mPrivacy.edit().putBoolean(pkg + ":" + key, restricted).apply();
    }

    public boolean isPrivacyRestricted(String pkg, String key) {
        return mPrivacy.getBoolean(pkg + ":" + key, false);
    }

    /** The permission's label, or its name when the framework has none. */
    public String getPermissionLabel(String permission, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            return pm.getPermissionInfo(permission, 0).loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return permission;
        }
    }

    public String getDialogTitle(String permission, Context context) {
        return context.getString(R.string.dlg_permission_title, getPermissionLabel(permission, context));
    }

    public String getAuthorizeButtonText(String permission, Context context) {
        return context.getString(R.string.btn_authorize);
    }

    public String getDialogMessage(String permission, Context context, String appLabel, String permissionLabel) {
        return context.getString(R.string.dlg_permission_content, appLabel, permissionLabel);
    }
}
