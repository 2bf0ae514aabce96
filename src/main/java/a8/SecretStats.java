package a8;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The secret plugin's parameter list and its start statistics. The list is the JSON object that
 * the host keeps in Settings.System "bm_parameter_list"; each key names a list of strings.
 */
public class SecretStats {
    private static final String TAG = "SecretStats";
    private static final String SETTING_PARAMETER_LIST = "bm_parameter_list";
    private static final String PREFS_STATS = "secret_stats";
    private static volatile SecretStats sInstance;
    private volatile Map<String, Set<String>> mParameters = Collections.emptyMap();

    public static SecretStats getInstance() {
        if (sInstance == null) {
            synchronized (SecretStats.class) {
                if (sInstance == null) {
                    sInstance = new SecretStats();
                }
            }
        }
        return sInstance;
    }

    /** Starts the stats: counts this start, stamps its time and loads the parameter list. */
    public void start() {
        Context context = q4.PluginContext.getInstance().getPluginContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_STATS, Context.MODE_PRIVATE);
        prefs.edit().putInt("start_count", prefs.getInt("start_count", 0) + 1)
                .putLong("start_time", System.currentTimeMillis()).apply();
        reloadParameterList();
    }

    /** Reloads the parameter list; an absent or malformed list leaves it empty. */
    public void reloadParameterList() {
        Map<String, Set<String>> parameters = new HashMap<>();
        String raw = Settings.System.getString(q4.PluginContext.getInstance().getHostContext().getContentResolver(), SETTING_PARAMETER_LIST);
        if (!TextUtils.isEmpty(raw)) {
            try {
                JSONObject object = new JSONObject(raw);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    JSONArray values = object.getJSONArray(key);
                    Set<String> set = new HashSet<>();
                    for (int i = 0; i < values.length(); i++) {
                        set.add(values.getString(i));
                    }
                    parameters.put(key, set);
                }
            } catch (JSONException e) {
                z7.PluginLog.debug(TAG, "bad parameter list " + e);
                parameters.clear();
            }
        }
        mParameters = parameters;
    }

    /** The values under key, empty when the list has none. */
    public Set<String> getValues(String key) {
        Set<String> values = mParameters.get(key);
        return values == null ? Collections.emptySet() : values;
    }
}
