package k5;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import m5.Logger;

/**
 * Background restriction of the apps in the restrict list, the comma-separated Settings.Global
 * "google_restrict_list". A listed app may not run in the background
 * (AppOpsManager.OP_RUN_ANY_IN_BACKGROUND is ignored) while the device has no network connection,
 * since it would only wake to retry; with a connection, and once it leaves the list, it is allowed
 * again.
 */
public class RestrictManager {
    private static final String TAG = "RestrictManager";
    private static final String SETTING_RESTRICT_LIST = "google_restrict_list";
    private static volatile RestrictManager sInstance;
    private final Context mContext;
    private final AppOpsManager mAppOps;
    private Set<String> mRestrictList = Collections.emptySet();

    public static RestrictManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (RestrictManager.class) {
                if (sInstance == null) {
                    sInstance = new RestrictManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private RestrictManager(Context context) {
        mContext = context;
        mAppOps = context.getSystemService(AppOpsManager.class);
    }

    /** The start: loads the list and applies every listed app. */
    public synchronized void noteStart() {
        loadRestrictList();
        applyAll(mRestrictList);
    }

    /** A package was installed, updated or removed: only that package, if listed, is applied again. */
    public synchronized void notePackageChange(String packageName) {
        if (mRestrictList.contains(packageName)) {
            apply(packageName, true);
        }
    }

    /** The connection decides the restriction, so every listed app is applied again. */
    public synchronized void noteConnectionChange() {
        applyAll(mRestrictList);
    }

    /** A new list: the apps that left it are allowed, the listed ones applied. */
    public synchronized void noteGoogleRestrictlistChange() {
        Set<String> old = mRestrictList;
        loadRestrictList();
        for (String packageName : old) {
            if (!mRestrictList.contains(packageName)) {
                apply(packageName, false);
            }
        }
        applyAll(mRestrictList);
    }

    private void loadRestrictList() {
        String raw = Settings.Global.getString(mContext.getContentResolver(), SETTING_RESTRICT_LIST);
        mRestrictList = TextUtils.isEmpty(raw) ? Collections.emptySet() : new HashSet<>(Arrays.asList(raw.split(",")));
    }

    private void applyAll(Set<String> packages) {
        for (String packageName : packages) {
            apply(packageName, true);
        }
    }

    private void apply(String packageName, boolean listed) {
        ApplicationInfo info;
        try {
            info = mContext.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: nothing to restrict
            return;
        }
        boolean restrict = listed && !isConnected();
        int mode = restrict ? AppOpsManager.MODE_IGNORED : AppOpsManager.MODE_ALLOWED;
        mAppOps.setMode(AppOpsManager.OP_RUN_ANY_IN_BACKGROUND, info.uid, packageName, mode);
        Logger.log(TAG, packageName + " restricted=" + restrict);
    }

    private boolean isConnected() {
        ConnectivityManager cm = mContext.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
