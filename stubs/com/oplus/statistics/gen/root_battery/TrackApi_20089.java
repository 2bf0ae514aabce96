// Stand-in for the platform's analytics tracking (outside code that can't be had): it only
// keeps the context that tracking was started with; nothing is sent.
package com.oplus.statistics.gen.root_battery;

import android.content.Context;

public final class TrackApi_20089 {
    private static volatile Context sContext;

    private TrackApi_20089() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
