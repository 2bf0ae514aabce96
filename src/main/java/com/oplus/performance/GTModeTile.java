package com.oplus.performance;

import android.service.quicksettings.TileService;

/**
 * A quick-settings tile; its long-press opens its screen through TransparentActivity.
 */
public class GTModeTile extends TileService {
}
