package smartcharge;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

/**
 * The smart-charge income: the days on which smart charging kept the battery below full while it
 * was on the charger, counted at each daily alarm and kept in SharedPreferences "smart_charge"
 * ("income_days", "last_income_time").
 */
public class IncomeManager {
    public static final String ACTION = "com.oplus.app.smart.charge.income.one.day";
    private static volatile IncomeManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    public static IncomeManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IncomeManager.class) {
                if (sInstance == null) {
                    sInstance = new IncomeManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private IncomeManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("smart_charge", Context.MODE_PRIVATE);
    }

    public void onIncomeAlarm() {
        Intent battery = Daily.battery(mContext);
        int level = Daily.level(battery);
        boolean plugged = battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
        int days = mPrefs.getInt("income_days", 0);
        if (plugged && level >= 0 && level < 100) {
            days++;
        }
        mPrefs.edit().putInt("income_days", days).putLong("last_income_time", System.currentTimeMillis()).apply();
        Daily.scheduleNext(mContext, ACTION);
    }
}
