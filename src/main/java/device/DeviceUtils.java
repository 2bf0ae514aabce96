package device;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtils {
    /** In landscape the hint would leave little room for the list, so it is hidden. */
    public static boolean shouldHideHint(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
