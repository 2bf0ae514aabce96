/*
 * Shows the video enduring screen: onCreate applies a COUI theme helper call, inflates the
 * activity layout, makes the status bar transparent with dark text, and fills the container with a
 * new VideoEnduringFragment.
 */
package com.oplus.powermanager.fuelgaue;

import android.os.Bundle;

import com.oplus.battery.R;
import com.oplus.powermanager.fuelgaue.base.BaseAppCompatActivity;
import com.oplus.powermanager.fuelgaue.base.StatusBarUtil;

import logging.DebugLog;
import videomode.VideoEnduringFragment;

public class VideoEnduringModeActivity extends BaseAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.debug("IntellPowerSaveScence", "onCreate");
        com.coui.appcompat.theme.a_2.i().b(this);
        setContentView(R.layout.activity_video_enduring_mode);
        StatusBarUtil.setStatusBarTransparentAndBlackFont(this);
        // replace removes any fragment already in the container before it adds the new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.video_enduring_container,
                new VideoEnduringFragment()).commit();
    }
}
