/*
 * Provides a settings preference with a five-step seek bar for the regular charge limit, 80 to 100
 * percent in steps of 5. Each bind sizes four level views by display density and screen width,
 * reads the stored limit through getClampedBatteryLevel, and positions the bar. It then attaches a
 * listener that writes moved positions back to BatteryLevelStore. setSkipNextBind lets a caller
 * make only the following bind leave the views untouched.
 */
package com.oplus.powermanager.fuelgaue.basic.customized;

import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.seekbar.COUISectionSeekBar;
import com.coui.appcompat.seekbar.COUISeekBar;

import chargesettings.BatteryLevelStore;
import device.DeviceFeatures;
import logging.DebugLog;

public class RegularChargePowerLevelPicker extends Preference {
    private View mHighLevelView;
    private View mLowLevelView;
    private View mMidLevelView;
    private View mTopLevelView;

    private Context context = null;
    /**
     * Volatile one-shot flag: setupSeekBar clears it when it skips, so only the next bind is
     * affected.
     */
    private volatile boolean mSkipNextBind = false;

    public RegularChargePowerLevelPicker(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.context = context;
        setLayoutResource(2131493203);
    }

    // Scales a width designed for a 1080px reference screen to the current screen
    private int scaleToScreenWidth(int designWidth) {
        DisplayMetrics displayMetrics = this.context.getResources().getDisplayMetrics();
        boolean isPortrait = this.context.getResources().getConfiguration().orientation == 1;
        // Portrait uses widthPixels and landscape uses heightPixels; for example, a design width
        // of 120 on a 1440-pixel side gives 120 * 1440 / 1080 = 160, truncated by integer
        // division.
        return (designWidth * (isPortrait ? displayMetrics.widthPixels : displayMetrics.heightPixels)) / 1080;
    }

    private int getDisplayDensityIndex() {
        // Reads the setting for user 0 and defaults to 2 when it is unset, which selects the 120
        // width below.
        return Settings.System.getIntForUser(this.context.getContentResolver(),
                "display_density_index_manual", 2, 0);
    }

    private int progressToLevel(int progress) {
        // Progress 0..4 maps to 80..100; progress 2 gives 90.
        return progress * 5 + 80;
    }

    private int levelToProgress(int level) {
        // Inverse of progressToLevel with truncating division: 87 gives 1 (that is, 85), and 75
        // gives -1.
        return (level - 80) / 5;
    }

    /**
     * Returns a level in 80..100 on a multiple of 5, or 90 for a null context. Out-of-range values
     * are clamped and written back (120 stores 100). In-range values are only rounded down: 93
     * returns 90 while the store keeps 93.
     */
    public static int getClampedBatteryLevel(Context context) {
        int levelProgress;
        if (context == null) {
            DebugLog.error("RegularChargePowerLevelPicker", "context null");
            return 90;
        } else {
            int storedLevel = BatteryLevelStore.getRegularChargeLevel(context);
            if (storedLevel > 100) {
                levelProgress = 100;
                DebugLog.warn("RegularChargePowerLevelPicker", "abnormal level " + storedLevel);
                BatteryLevelStore.setRegularChargeLevel(context, levelProgress);
            } else if (storedLevel < 80) {
                levelProgress = 80;
                DebugLog.warn("RegularChargePowerLevelPicker", "abnormal level " + storedLevel);
                BatteryLevelStore.setRegularChargeLevel(context, levelProgress);
            } else {
                levelProgress = storedLevel - (storedLevel % 5);
            }
            return levelProgress;
        }
    }

    private void bindLayoutWidths(View view) {
        this.mLowLevelView = view.findViewById(2131297271);
        this.mMidLevelView = view.findViewById(2131297272);
        this.mHighLevelView = view.findViewById(2131297273);
        this.mTopLevelView = view.findViewById(2131297274);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                this.mLowLevelView.getLayoutParams();
        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams)
                this.mMidLevelView.getLayoutParams();
        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams)
                this.mHighLevelView.getLayoutParams();
        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams)
                this.mTopLevelView.getLayoutParams();
        // Density index 1 gives 140, 2 gives 120, and any other value gives 100, all before screen
        // scaling.
        int displayDensityIndex = getDisplayDensityIndex();
        int width = 100;
        if (displayDensityIndex == 1) {
            width = 140;
        } else if (displayDensityIndex == 2) {
            width = 120;
        }
        // Large screens keep the unscaled width.
        if (!DeviceFeatures.isLargeScreen()) {
            width = scaleToScreenWidth(width);
        }
        layoutParams.width = width;
        layoutParams2.width = width;
        layoutParams3.width = width;
        layoutParams4.width = width;
        this.mLowLevelView.setLayoutParams(layoutParams);
        this.mMidLevelView.setLayoutParams(layoutParams2);
        this.mHighLevelView.setLayoutParams(layoutParams3);
        this.mTopLevelView.setLayoutParams(layoutParams4);
    }

    private COUISectionSeekBar mLevelSeekBar = null;

    private void setupSeekBar(View view) {
        // A skipped bind leaves mLevelSeekBar and the view widths as the previous bind set them.
        if (this.mSkipNextBind) {
            this.mSkipNextBind = false;
            return;
        }

        bindLayoutWidths(view);

        this.mLevelSeekBar = (COUISectionSeekBar) view.findViewById(2131296994);
        // The max is levelToProgress(100) = 4, which gives five positions.
        this.mLevelSeekBar.setMax(levelToProgress(100));
        this.mLevelSeekBar.setEnableAdaptiveVibrator(true);

        int seekBarProgress = levelToProgress(getClampedBatteryLevel(this.context));
        // With a clamped level this is 0..4; the fallback to 90 (progress 2) only covers a
        // negative result.
        if (seekBarProgress < 0) {
            seekBarProgress = levelToProgress(90);
        }
        this.mLevelSeekBar.setProgress(seekBarProgress);
        DebugLog.debug("RegularChargePowerLevelPicker", "setProgress " + seekBarProgress);
        if (view.isLayoutRequested()) {
            // Both specs are UNSPECIFIED with size 0, so the view measures at its own preferred
            // size.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        }
        // The listener is attached after setProgress, so the initial positioning above does not
        // pass through it. Callbacks a and b both store the mapped level; c only computes it and
        // clears mTrackingTouch.
        mLevelSeekBar.setOnSeekBarChangeListener(new COUISeekBar.i_2() {
            private boolean mTrackingTouch = true;

            @Override
            public void a(COUISeekBar seekBar) {
                int progressToLevel = progressToLevel(seekBar.getProgress());
                mTrackingTouch = true;
                BatteryLevelStore.setRegularChargeLevel(context, progressToLevel);
            }

            @Override
            public void b(COUISeekBar seekBar, int progress, boolean fromUser) {
                int progressToLevel = progressToLevel(progress);
                // Stores the level on every change, whether or not fromUser is set.
                BatteryLevelStore.setRegularChargeLevel(context, progressToLevel);
                DebugLog.debug("RegularChargePowerLevelPicker", "fromUser=" + fromUser);
            }

            @Override
            public void c(COUISeekBar seekBar) {
                progressToLevel(seekBar.getProgress());
                mTrackingTouch = false;
            }
        });
    }

    /**
     * Affects only the next onBindViewHolder; the flag is cleared once a bind consumes it.
     */
    public void setSkipNextBind(boolean skip) {
        this.mSkipNextBind = skip;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Seek bar setup runs before the card helper call on the same item view.
        setupSeekBar(holder.itemView);
        View view = holder.itemView;
        com.coui.appcompat.cardlist.a_2.d(view, com.coui.appcompat.cardlist.a_2.b(this));
    }

    public RegularChargePowerLevelPicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public RegularChargePowerLevelPicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }
}
