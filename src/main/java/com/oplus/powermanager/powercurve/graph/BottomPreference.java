package com.oplus.powermanager.powercurve.graph;

import android.content.Context;

import androidx.preference.Preference;

public class BottomPreference extends Preference {

    /**
     * Protected, so only subclasses can create it.
     */
    protected BottomPreference(Context context) {
        super(context);
    }
}
