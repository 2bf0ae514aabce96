/*
 * A preference that finds a RecyclerView in its bound layout and gives it a vertical linear layout
 * manager with vertical scrolling turned off. The adapter field is attached on every bind. Five
 * fixed option keys are held in a list.
 */
package com.oplus.powermanager.powerusage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.battery.R;

import java.util.Arrays;
import java.util.List;

public class PowerCheckboxListPreference extends Preference {
    public PowerCheckboxListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PowerCheckboxListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * An abstract adapter type that declares no members of its own.
     */
    private abstract class CheckboxAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    }

    /**
     * Arrays.asList gives a fixed-size list, so keys can be replaced but not added or removed.
     */
    private final List<String> optionKeys = Arrays.asList(
            "highPerform",
            "associate",
            "background",
            "autorun",
            "app"
    );

    private RecyclerView recyclerView;
    private CheckboxAdapter adapter;
    private Context context;

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Assumes the bound layout contains a RecyclerView with this id.
        recyclerView = (RecyclerView) holder.findViewById(R.id.cell_list);
        // A layout manager is created only the first time, since the same view can be bound more
        // than once.
        if (recyclerView.getLayoutManager() == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    // Turning off vertical scrolling keeps the list from scrolling by itself
                    // inside the outer preference list.
                    return false;
                }
            };
            recyclerView.setLayoutManager(layoutManager);
        }
        // Runs on every bind, so a rebound view always gets the current adapter.
        recyclerView.setAdapter(adapter);
    }
}
