/*
 * Provides a settings preference with a four-step seek bar for the bypass charge level, 20 to 80
 * percent in steps of 20, plus a text view that shows the level as a percent. Binding looks up
 * both views, loads the stored level through updateDisplay, and attaches a listener. Moving the
 * bar only updates the text; callback a saves the level to BypassChargeStore. refreshView reloads
 * stored values into whichever views the last bind found.
 */
package com.oplus.powermanager.fuelgaue.bypasscharge;

import android.content.Context;
import android.icu.text.NumberFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.coui.appcompat.seekbar.COUISectionSeekBar;
import com.coui.appcompat.seekbar.COUISeekBar;

import bypassconfig.BypassChargeStore;
import logging.DebugLog;

public class BypassChargeLevelPicker extends Preference {
    private COUISectionSeekBar mLevelSeekBar;
    private TextView mLevelText;

    private Context context;
    public BypassChargeLevelPicker(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    private int percentToProgress(int percent) {
        // Percent 20..80 maps to progress 0..3; for example, 60 gives 2. Division truncates, so 70
        // gives 2 and 10 gives -1.
        return (percent / 20) - 1;
    }

    private int progressToPercent(int progress) {
        // Inverse mapping: progress 3 gives 80.
        return (progress + 1) * 20;
    }

    private void bindViews(View view) {
        this.mLevelSeekBar = (COUISectionSeekBar) view.findViewById(2131296424);
        this.mLevelText = (TextView) view.findViewById(2131296427);
        // Called both before and after setMax; each call reads the store again.
        updateDisplay();
        COUISeekBar levelSeekBar = this.mLevelSeekBar;
        if (levelSeekBar != null) {
            levelSeekBar.setEnableAdaptiveVibrator(true);
            // percentToProgress(80) = 3, so the bar has four positions.
            this.mLevelSeekBar.setMax(percentToProgress(80));
            updateDisplay();
            this.mLevelSeekBar.setOnSeekBarChangeListener(new COUISeekBar.i_2() {

                @Override
                public void a(COUISeekBar seekBar) {
                    DebugLog.debug("BypassChargeLevelPicker", "onStopTrackingTouch ");
                    saveChargeLimit(progressToPercent(seekBar.getProgress()));
                }

                @Override
                public void b(COUISeekBar seekBar, int progress, boolean fromUser) {
                    DebugLog.debug("BypassChargeLevelPicker", "onProgressChanged");
                    int progressToPercent = progressToPercent(progress);
                    // For example, progress 1 is 40, formatted from 0.4 as a locale percent such
                    // as 40%.
                    String format = NumberFormat.getPercentInstance().format(progressToPercent / 100.0f);
                    mLevelText.setText(format);
                    DebugLog.debug("BypassChargeLevelPicker", "progress=" + progress);
                }

                @Override
                public void c(COUISeekBar seekBar) {
                    DebugLog.debug("BypassChargeLevelPicker", "onStartTrackingTouch");
                }
            });
        }
    }

    private void saveChargeLimit(int percent) {
        BypassChargeStore.setBypassChargeLevel(context, percent);
    }

    private void updateDisplay() {
        if (this.mLevelSeekBar != null) {
            int percentToProgress = percentToProgress(BypassChargeStore.getBypassChargeLevel(this.context));
            // A stored level below 20 maps to a negative progress, and the bar then falls back to
            // 60 (progress 2).
            if (percentToProgress < 0) {
                percentToProgress = percentToProgress(60);
            }
            this.mLevelSeekBar.setProgress(percentToProgress);
        }
        if (this.mLevelText != null) {
            String format = NumberFormat.getPercentInstance().format(BypassChargeStore.getBypassChargeLevel(this.context) / 100.0f);
            this.mLevelText.setText(format);
        }
    }

    /**
     * Does nothing before the first bind, while both views are still null.
     */
    public void refreshView() {
        updateDisplay();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        bindViews(holder.itemView);
        // The card helper call runs after the views are bound and filled.
        com.coui.appcompat.cardlist.a_2.d(holder.itemView, com.coui.appcompat.cardlist.a_2.b(this));
    }

    public BypassChargeLevelPicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        this(context, attributeSet, defStyleAttr, 0);
    }

    public BypassChargeLevelPicker(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        this.mLevelSeekBar = null;
        this.mLevelText = null;
        this.context =context;
        setLayoutResource(2131492903);
    }
}
