/*
 * Handles the high-power broadcast by copying its "high_power" bundle extra into a pooled Message
 * and passing it to the shared HighPowerHandler; broadcasts with any other action are ignored.
 */
package com.oplus.powermanager.highpower;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import highpowerhandler.HighPowerHandler;

public class HighPowerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"oplus.intent.action.HIGH_POWER".equals(intent.getAction())) {
            return;
        }
        Message msg = Message.obtain();
        msg.setData(intent.getBundleExtra("high_power"));
        HighPowerHandler.getInstance().handleHighPowerMessage(msg);
    }
}
