/*
 * Preference whose bound row shows or hides two ImageViews on each bind, according to the showIcon
 * and showBadge flags. A hidden icon is GONE and frees its space, while a hidden status view is
 * INVISIBLE and keeps its slot, so the row's layout does not shift.
 */
package com.oplus.powermanager.fuelgaue.basic.customized;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

public class CustomPowerProtectPreference extends Preference {

    private boolean showIcon;
    private boolean showBadge;

    private ImageView iconView;
    private ImageView statusView;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        iconView = (ImageView) holder.itemView.findViewById(R.id.icon);
        iconView.setVisibility(showIcon ? View.VISIBLE : View.GONE);

        statusView = (ImageView) holder.itemView.findViewById(R.id.status);
        statusView.setVisibility(showBadge ? View.VISIBLE : View.INVISIBLE);
    }

    protected CustomPowerProtectPreference(Context context) {
        super(context);
    }
}
