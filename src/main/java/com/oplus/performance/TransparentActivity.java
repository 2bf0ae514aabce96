/*
 * Routes quick settings tile requests to the matching screen. onCreate reads a ComponentName extra
 * from the launching intent and compares its class name against four tile services. On a match it
 * calls one launch helper, which starts the target screen and then finishes this activity. A
 * missing intent, a missing or unmatched component, or any caught exception falls through to
 * finish(), so every path ends this activity.
 */
package com.oplus.performance;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.oplus.powermanager.fuelgaue.BatteryChargeActivity;
import com.oplus.powermanager.fuelgaue.PowerConsumptionActivity;
import com.oplus.powermanager.fuelgaue.WirelessReverseChargingActivity;
import com.oplus.powermanager.fuelgaue.bypasscharge.BypassChargeTile;
import com.oplus.powermanager.powersave.PowerSaveTileService;
import com.oplus.powermanager.wirelesscharg.WirelessReverseControService;

import logging.DebugLog;

public class TransparentActivity extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // The key is the platform's Intent.EXTRA_COMPONENT_NAME; when the extra is absent
                // this yields null and all routing is skipped.
                ComponentName componentName = (ComponentName) intent.getParcelableExtra("android.intent.extra.COMPONENT_NAME");
                if (componentName != null) {
                    // Only the class name is compared, not the package, and the first matching
                    // branch wins; each branch returns because its helper has already called
                    // finish().
                    if (PowerSaveTileService.class.getName().equals(componentName.getClassName())) {
                        launchPowerConsumption();
                        return;
                    } else if (WirelessReverseControService.class.getName().equals(componentName.getClassName())) {
                        launchWirelessReverseCharging();
                        return;
                    } else if (GTModeTile.class.getName().equals(componentName.getClassName())) {
                        launchGtMode();
                        return;
                    } else if (BypassChargeTile.class.getName().equals(componentName.getClassName())) {
                        launchBypassChargeSettings();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.error("TransparentActivity", "get intent error + " + e);
        }
        // Reached for a null intent, a null or unmatched component, or after a caught exception,
        // including one thrown inside a launch helper.
        finish();
    }

    private void launchPowerConsumption() {
        Intent intent = new Intent(this, PowerConsumptionActivity.class);
        intent.setAction("android.intent.action.MAIN");
        // setFlags replaces any existing flags; CLEAR_TOP brings an existing instance of the
        // target forward by clearing the activities above it in its task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("enter_from_notify", false);
        intent.putExtra(":settings:fragment_args_key", "battery_mode_pref");
        startActivity(intent);
        finish();
    }

    private void launchWirelessReverseCharging() {
        Intent intent = new Intent(this, WirelessReverseChargingActivity.class);
        intent.setAction("android.intent.action.MAIN");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("enter_from_notify", false);
        // Uses the same action, flags and extras as the power consumption launch; only the target
        // class differs.
        intent.putExtra(":settings:fragment_args_key", "battery_mode_pref");
        startActivity(intent);
        finish();
    }

    private void launchGtMode() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent();
        // Resolving with flags 0 returns null when no activity matches this explicit component,
        // and the check below relies on that.
        intent.setClassName("com.oplus.gtmode", "com.oplus.gtmode.GtmodeActivity");
        // Only launch GT mode when its activity is installed
        if (packageManager.resolveActivity(intent, 0) != null) {
            Intent gtModeIntent = new Intent();
            gtModeIntent.setComponent(new ComponentName("com.oplus.gtmode", "com.oplus.gtmode.GtmodeActivity"));
            // Unlike the other helpers this omits NEW_TASK; SINGLE_TOP with CLEAR_TOP reuses an
            // instance that is already on top instead of creating another.
            gtModeIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(gtModeIntent);
        }
        finish();
    }

    private void launchBypassChargeSettings() {
        Intent intent = new Intent(this, BatteryChargeActivity.class);
        intent.putExtra(":settings:fragment_args_key", "bypass_charge_switch_preference");
        // No action and no enter_from_notify extra are set here; the fragment key alone points the
        // charge screen at bypass_charge_switch_preference.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
