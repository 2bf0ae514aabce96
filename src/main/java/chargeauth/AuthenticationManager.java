package chargeauth;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

import smartcharge.Daily;

/**
 * The daily charger authentication: while plugged into AC or USB, the charger passes when the
 * battery reports itself present and healthy. The result and the days it has failed in a row are
 * kept in SharedPreferences "charge_auth" ("authenticated", "fail_days").
 */
public class AuthenticationManager {
    public static final String ACTION = "com.oplus.app.charge.authentication.per.day";
    private static volatile AuthenticationManager sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    public static AuthenticationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AuthenticationManager.class) {
                if (sInstance == null) {
                    sInstance = new AuthenticationManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private AuthenticationManager(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("charge_auth", Context.MODE_PRIVATE);
    }

    /** Unplugged, there is no charger to check: the result stays as it was. */
    public void onDailyAuthentication() {
        Intent battery = Daily.battery(mContext);
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        if (plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == BatteryManager.BATTERY_PLUGGED_USB) {
            boolean passed = battery.getBooleanExtra(BatteryManager.EXTRA_PRESENT, false)
                    && battery.getIntExtra(BatteryManager.EXTRA_HEALTH, 0) == BatteryManager.BATTERY_HEALTH_GOOD;
            int failDays = passed ? 0 : mPrefs.getInt("fail_days", 0) + 1;
            mPrefs.edit().putBoolean("authenticated", passed).putInt("fail_days", failDays).apply();
        }
        Daily.scheduleNext(mContext, ACTION);
    }
}
