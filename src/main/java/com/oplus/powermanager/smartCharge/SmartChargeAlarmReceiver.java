/*
 * Handles two daily alarm broadcasts. The income alarm runs the income update and then the daily
 * charge stats update, and the authentication alarm runs the daily authentication; any other
 * action is ignored.
 */
package com.oplus.powermanager.smartCharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import smartcharge.IncomeManager;

import smartcharge.ChargeStatsHelper;

import chargeauth.AuthenticationManager;

public class SmartChargeAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // A switch on a String compares with equals, so the action must match a case label
        // exactly.
        switch (action) {
            case "com.oplus.app.smart.charge.income.one.day":
                IncomeManager.getInstance(context).onIncomeAlarm();
                ChargeStatsHelper.getInstance(context).updateDailyStats();
                break;
            case "com.oplus.app.charge.authentication.per.day":
                AuthenticationManager.getInstance(context).onDailyAuthentication();
                break;
            default:
                break;
        }
    }
}
