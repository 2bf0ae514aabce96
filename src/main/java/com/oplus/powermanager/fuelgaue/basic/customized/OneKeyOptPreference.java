/*
 * Preference with its own layout that, on each bind, picks up the container and summary views,
 * shows the current summary, and turns the container into a ripple-backed button. A click first
 * notifies the optional OptimizeCallback and then opens PowerInspectActivity with a title resource
 * extra. updateSummary can be called at any time, but it only has an effect once a bind has stored
 * summaryView.
 */
package com.oplus.powermanager.fuelgaue.basic.customized;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.oplus.powermanager.fuelgaue.PowerInspectActivity;

import color.ColorUtils;

import log.AppLog;

import optimize.OptimizeCallback;

public class OneKeyOptPreference extends Preference {
    private static final String TAG = "OneKeyOptPreference";

    private Context context;
    private TextView summaryView;
    private RelativeLayout container;
    private OptimizeCallback callback;

    public OneKeyOptPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OneKeyOptPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Both shorter constructors end up here with zero style defaults, so the custom layout
     * resource is set whichever constructor inflation uses.
     */
    public OneKeyOptPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        setLayoutResource(R.layout.preference_one_key_opt);
    }

    private void setupClick() {
        // Does nothing until a bind has found the container.
        if (container != null && context != null) {
            applyRipple();
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onOptimizeClicked();
                    }
                    Intent intent = new Intent(context, PowerInspectActivity.class);
                    // SINGLE_TOP combined with CLEAR_TOP reuses an existing PowerInspectActivity
                    // in the task and finishes anything above it, instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("navigate_title_id", R.string.manage_and_optimization);
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * The drawable is passed as the ripple's content layer and the mask argument is null, so the
     * ripple in the vibrant color is drawn over that drawable.
     */
    private void applyRipple() {
        int vibrantColor = context.getColor(R.color.coui_vibrant_color);
        ColorStateList colorStateList = ColorUtils.createColorStateList(vibrantColor, 0);
        Drawable mask = context.getDrawable(R.drawable.ic_oneplus_design_rice_rear);
        RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, mask, null);
        container.setBackground(rippleDrawable);
    }

    public void updateSummary() {
        AppLog.debug(TAG, "textview " + summaryView);
        if (summaryView != null) {
            summaryView.setText(getSummary());
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // The views are looked up before super so that the summary and click setup act on this
        // bind's row; they are replaced on every bind because rows can be recycled.
        container = (RelativeLayout) holder.findViewById(R.id.preference_container);
        summaryView = (TextView) holder.findViewById(R.id.one_key_opt_summary);
        updateSummary();
        setupClick();
        super.onBindViewHolder(holder);
    }
}
