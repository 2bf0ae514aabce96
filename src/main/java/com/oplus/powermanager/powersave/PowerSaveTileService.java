package com.oplus.powermanager.powersave;

import android.service.quicksettings.TileService;

/**
 * A quick-settings tile; its long-press opens its screen through TransparentActivity.
 */
public class PowerSaveTileService extends TileService {
}
