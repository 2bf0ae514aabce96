package com.oplus.powermanager.wirelesscharg;

import android.service.quicksettings.TileService;

/**
 * A quick-settings tile; its long-press opens its screen through TransparentActivity.
 */
public class WirelessReverseControService extends TileService {
}
