/*
 * Shows a plain screen whose title and single text view both read the battery-charge string;
 * up-navigation closing it comes from the base activity.
 */
package com.oplus.powermanager.fuelgaue;

import android.os.Bundle;
import android.widget.TextView;

import com.oplus.powermanager.fuelgaue.base.BaseAppCompatActivity;

public class BatteryChargeActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.battery_charge);
        TextView title = new TextView(this);
        title.setText(R.string.battery_charge);
        setContentView(title);
    }
}
