package smartcharge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The daily charge stats: the battery level at each daily alarm and the change since the day
 * before, kept in SharedPreferences "charge_stats" ("last_level", "daily_change").
 */
public class ChargeStatsHelper {
    private static volatile ChargeStatsHelper sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    public static ChargeStatsHelper getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ChargeStatsHelper.class) {
                if (sInstance == null) {
                    sInstance = new ChargeStatsHelper(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private ChargeStatsHelper(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("charge_stats", Context.MODE_PRIVATE);
    }

    /** An unknown level keeps yesterday's stats. */
    public void updateDailyStats() {
        int level = Daily.level(Daily.battery(mContext));
        if (level < 0) {
            return;
        }
        int last = mPrefs.getInt("last_level", -1);
        mPrefs.edit().putInt("last_level", level).putInt("daily_change", last < 0 ? 0 : level - last).apply();
    }
}
