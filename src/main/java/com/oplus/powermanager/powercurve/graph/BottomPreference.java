package com.oplus.powermanager.powercurve.graph;

import androidx.preference.Preference;

public class BottomPreference extends Preference {

    /**
     * Protected, so only subclasses can create it, and no Context is passed.
     */
    protected BottomPreference() {
        super(null);
    }
}
