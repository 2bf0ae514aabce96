package bypassconfig;

import android.content.Context;
import android.provider.Settings;

/**
 * The bypass charging state, 1 on and 0 off, in Settings.System "bypass_charge_state", where the
 * charging service and the tile read it.
 */
public class BypassChargeStore {
    public static final String SETTING = "bypass_charge_state";

    public static int getBypassChargeState(Context context) {
        return Settings.System.getInt(context.getContentResolver(), SETTING, 0);
    }

    public static void setBypassChargeState(Context context, int state) {
        Settings.System.putInt(context.getContentResolver(), SETTING, state);
    }
}
