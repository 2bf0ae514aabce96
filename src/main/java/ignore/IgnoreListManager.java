/*
 * Holds a fixed set of known apps, registered once in the constructor into an ArrayMap keyed by
 * package name. The stored "ignored" set falls back to all of those keys, so every known app
 * counts as ignored until the first removal writes an explicit set. After that the stored set no
 * longer follows mAppItems.
 */
package ignore;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.ArrayMap;

import com.oplus.battery.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import appinfo.AppItem;

/**
 * The apps the power inspection ignores while they run. The known apps each have a label; all of
 * them are ignored until the user removes one, and what is left is kept in SharedPreferences
 * "power_inspect_ignore" ("ignored").
 */
public class IgnoreListManager {
    private static volatile IgnoreListManager sInstance;
    private final SharedPreferences mPrefs;
    private final Map<String, AppItem> mAppItems = new ArrayMap<>();

    public static IgnoreListManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IgnoreListManager.class) {
                if (sInstance == null) {
                    sInstance = new IgnoreListManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private IgnoreListManager(Context context) {
        mPrefs = context.getSharedPreferences("power_inspect_ignore", Context.MODE_PRIVATE);
        add(new AppItem("com.android.music", R.string.app_music));
        add(new AppItem("com.android.dialer", R.string.app_phone));
        add(new AppItem("com.android.soundrecorder", R.string.app_recorder));
        add(new AppItem("com.android.deskclock", R.string.app_clock));
    }

    private void add(AppItem item) {
        mAppItems.put(item.getPackageName(), item);
    }

    public synchronized List<String> getIgnoredPackages() {
        // Sorted copy, e.g. the defaults come back as com.android.deskclock, com.android.dialer,
        // com.android.music, com.android.soundrecorder.
        List<String> packages = new ArrayList<>(mPrefs.getStringSet("ignored", mAppItems.keySet()));
        Collections.sort(packages);
        return packages;
    }

    /**
     * The map itself is returned, not a copy.
     */
    public Map<String, AppItem> getAppItems() {
        return mAppItems;
    }

    public synchronized void removeIgnoredPackage(String packageName) {
        // SharedPreferences forbids changing the set it returns, hence the copy; removing an
        // unknown or already removed package rewrites the set unchanged.
        Set<String> ignored = new HashSet<>(mPrefs.getStringSet("ignored", mAppItems.keySet()));
        ignored.remove(packageName);
        mPrefs.edit().putStringSet("ignored", ignored).apply();
    }
}
