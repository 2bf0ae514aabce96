package smartcharge;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.oplus.powermanager.smartCharge.SmartChargeAlarmReceiver;

/**
 * What the daily smart-charge jobs share: the battery level now, and the next day's alarm.
 */
public final class Daily {
    public static final long DAY = 24L * 60 * 60 * 1000;

    private Daily() {
    }

    /** The battery's last sticky state; null when none was sent yet. */
    public static Intent battery(Context context) {
        return context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** The level in percent, -1 when unknown. */
    public static int level(Intent battery) {
        if (battery == null) {
            return -1;
        }
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    /** Sets the alarm that brings the action to SmartChargeAlarmReceiver a day from now. */
    public static void scheduleNext(Context context, String action) {
        Intent intent = new Intent(action).setClass(context, SmartChargeAlarmReceiver.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        context.getSystemService(AlarmManager.class).set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + DAY, pending);
    }
}
