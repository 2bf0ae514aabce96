/*
 * Shows a plain screen whose title and single text view both read the wireless-reverse-charging
 * string; up-navigation closing it comes from the base activity.
 */
package com.oplus.powermanager.fuelgaue;

import android.os.Bundle;
import android.widget.TextView;

import com.oplus.powermanager.fuelgaue.base.BaseAppCompatActivity;

public class WirelessReverseChargingActivity extends BaseAppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.wireless_reverse_charging);
        TextView title = new TextView(this);
        title.setText(R.string.wireless_reverse_charging);
        setContentView(title);
    }
}
