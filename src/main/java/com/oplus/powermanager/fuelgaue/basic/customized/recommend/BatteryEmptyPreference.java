/*
 * A preference whose two constructors both set one fixed layout resource, so it shows that layout
 * and holds no data or behaviour of its own.
 */
package com.oplus.powermanager.fuelgaue.basic.customized.recommend;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.oplus.battery.R;

public class BatteryEmptyPreference extends Preference {

    public BatteryEmptyPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    public BatteryEmptyPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * Called by both constructors, so every instance uses this layout whichever constructor
     * inflation picks.
     */
    private void initLayout(){
        setLayoutResource(R.layout.battery_empty_preference);
    }
}
