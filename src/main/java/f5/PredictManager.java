package f5;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m5.Logger;

/**
 * The usage prediction: on its own thread, after the given delay, it ranks the apps by how often
 * they came to the foreground in the last seven days (the framework's usage events) and keeps the
 * top ones, most likely first, in SharedPreferences "predict" ("predicted_apps", "predict_time").
 * The AAB AI switch ("aab_ai_switch" there, on by default) turns the prediction on and off. An
 * unforced start is skipped while the switch is off or the kept result is less than an hour old;
 * a forced one always runs. A start replaces a prediction still waiting.
 */
public class PredictManager {
    private static final String TAG = "PredictManager";
    private static final long WINDOW = 7L * 24 * 60 * 60 * 1000;
    private static final int TOP = 5;
    private static final long FRESH = 60L * 60 * 1000;
    private static volatile PredictManager sInstance;
    private final Context mContext;
    private final Handler mHandler;
    private final SharedPreferences mPrefs;

    public static PredictManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PredictManager.class) {
                if (sInstance == null) {
                    sInstance = new PredictManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private PredictManager(Context context) {
        mContext = context;
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
        mPrefs = context.getSharedPreferences("predict", Context.MODE_PRIVATE);
    }

    public synchronized void startPrediction(long delay, boolean isForced) {
        boolean fresh = System.currentTimeMillis() - mPrefs.getLong("predict_time", 0L) < FRESH;
        if (!isForced && (!mPrefs.getBoolean("aab_ai_switch", true) || fresh)) {
            Logger.log(TAG, "prediction skipped");
            return;
        }
        mHandler.removeCallbacks(mPredict);
        mHandler.postDelayed(mPredict, delay);
    }

    /** Off also drops a waiting prediction and the kept result. */
    public synchronized void updateAabAiSwitch(boolean on) {
        SharedPreferences.Editor editor = mPrefs.edit().putBoolean("aab_ai_switch", on);
        if (!on) {
            mHandler.removeCallbacks(mPredict);
            editor.remove("predicted_apps").remove("predict_time");
        }
        editor.apply();
    }

    private final Runnable mPredict = this::predict;

    private void predict() {
        long now = System.currentTimeMillis();
        UsageStatsManager usm = mContext.getSystemService(UsageStatsManager.class);
        Map<String, Integer> counts = new HashMap<>();
        UsageEvents events = usm.queryEvents(now - WINDOW, now);
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.getNextEvent(event)) {
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                counts.merge(event.getPackageName(), 1, Integer::sum);
            }
        }
        List<String> ranked = new ArrayList<>(counts.keySet());
        ranked.sort((a, b) -> counts.get(b) - counts.get(a));
        String result = TextUtils.join(",", ranked.subList(0, Math.min(TOP, ranked.size())));
        mPrefs.edit().putString("predicted_apps", result).putLong("predict_time", now).apply();
        Logger.log(TAG, "predicted " + result);
    }
}
