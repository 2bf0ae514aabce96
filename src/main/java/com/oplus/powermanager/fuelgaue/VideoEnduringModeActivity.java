package com.oplus.powermanager.fuelgaue;

import android.os.Bundle;

import com.oplus.powermanager.fuelgaue.base.BaseAppCompatActivity;
import com.oplus.powermanager.fuelgaue.base.StatusBarUtil;

import logging.DebugLog;
import videomode.VideoEnduringFragment;

/**
 * Screen that shows VideoEnduringFragment inside the layout set by setContentView.
 */
public class VideoEnduringModeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs under the IntellPowerSaveScence tag, not under this class name.
        DebugLog.debug("IntellPowerSaveScence", "onCreate");
        com.coui.appcompat.theme.a_2.i().b(this);
        setContentView(2131492906);
        StatusBarUtil.setStatusBarTransparentAndBlackFont(this);
        getSupportFragmentManager().beginTransaction().replace(2131296669,
                new VideoEnduringFragment()).commit();
    }
}
