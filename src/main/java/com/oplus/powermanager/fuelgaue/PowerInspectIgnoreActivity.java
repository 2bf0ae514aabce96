/*
 * Shows the packages in IgnoreListManager's ignored set as a vertical list, naming each app by its
 * label resource, and gives each row an action that removes the package from the set. onCreate
 * inflates the layout and wires the toolbar, adapter and RecyclerView. onResume then calls
 * refreshList, which reloads packages and label ids from the manager and switches between the list
 * and an empty view. packageList and labelResIds are shared by the activity and its adapter, whose
 * items field is the very same list object. Removing a row updates the manager first, then the
 * local list, and then reloads everything.
 */
package com.oplus.powermanager.fuelgaue;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.grid.COUIPercentWidthRecyclerView;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.oplus.powermanager.fuelgaue.base.BaseAppCompatActivity;
import com.oplus.powermanager.fuelgaue.base.StatusBarUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import accessibility.AccessibilityUtils;

import appinfo.AppItem;

import device.DeviceUtils;

import ignore.IgnoreListManager;

import log.AppLog;

public class PowerInspectIgnoreActivity extends BaseAppCompatActivity {
    private static final String TAG = "PowerInspectIgnoreActivity";

    private COUIToolbar toolbar;
    private Context context;

    private ItemAdapter adapter;
    private View listView;
    private COUIDividerAppBarLayout appBarLayout;
    private View hintView = null;
    private View emptyView;
    private COUIPercentWidthRecyclerView recyclerView;

    /**
     * Maps each package name to a label string resource id, filled only for ignored packages that
     * also appear in the manager's app items; onBindViewHolder expects an entry for every listed
     * package.
     */
    private ArrayMap<String, Integer> labelResIds = new ArrayMap<>();
    private List<String> packageList = new ArrayList<>();

    private void initViews() {
        toolbar = findViewById(R.id.common_toolbar);
        toolbar.setTitle(R.string.only_ignore_running_apps);
        appBarLayout = findViewById(R.id.app_bar_layout);

        hintView = findViewById(R.id.ignore_list_hint);

        setSupportActionBar(toolbar);
        onGetActionBar().setDisplayHomeAsUpEnabled(true);

        if (DeviceUtils.shouldHideHint(this)) {
            hintView.setVisibility(View.GONE);
        }
    }

    /**
     * Clears and refills packageList in place rather than replacing it, which keeps the adapter's
     * items reference pointing at live data. Example: an ignored set {a, b} with app items for a,
     * b and c yields packageList [a, b] and label entries for a and b only, because c is not
     * ignored. It needs the adapter, emptyView and listView that onCreate assigns.
     */
    private void refreshList() {
        labelResIds.clear();
        if (packageList != null) {
            packageList.clear();
            IgnoreListManager manager = IgnoreListManager.getInstance(context);
            packageList.addAll(manager.getIgnoredPackages());
            AppLog.debug(TAG, "" + packageList.size());
            Collection<AppItem> items = IgnoreListManager.getInstance(context).getAppItems().values();
            for (AppItem item : items) {
                if (packageList.contains(item.getPackageName())) {
                    labelResIds.put(item.getPackageName(), item.getLabelResId());
                }
            }
            AppLog.debug(TAG, "" + packageList);
            adapter.notifyDataSetChanged();
        }

        if (packageList == null || packageList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLog.debug(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);

        com.coui.appcompat.theme.a_2.h().a(this);

        setContentView(R.layout.activity_inspect_ignore_list);
        StatusBarUtil.setStatusBarTransparentAndBlackFont(this);

        // Must be set before any row is created or the list is refreshed, because
        // onCreateViewHolder inflates from it and refreshList passes it to IgnoreListManager.
        context = this;
        initViews();
        adapter = new ItemAdapter();

        recyclerView = findViewById(R.id.ignore_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // appBarLayout is assigned in initViews, so initViews has to run before this binding.
        appBarLayout.bindRecyclerView(recyclerView);
        listView = recyclerView;
        emptyView = findViewById(R.id.liner_list_empty);

        initPercentIndentEnabled(recyclerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so each return to the foreground shows the manager's current
        // ignored set.
        refreshList();
    }

    private class ItemAdapter extends RecyclerView.Adapter {
        /**
         * Points to the activity's packageList itself, not a copy, taken when the adapter is
         * constructed, so refreshList's clear and addAll change what the adapter reports.
         */
        List<String> items = packageList;

        public ItemAdapter() {
        }

        /**
         * List.remove(int) removes by index, not by value. The notifyItemRemoved animation is then
         * followed by refreshList, which re-reads the manager and calls notifyDataSetChanged.
         * Example: [a, b, c] with row 1 tapped leaves [a, c].
         */
        public void removeItem(int pos) {
            items.remove(pos);
            notifyItemRemoved(pos);
            if (items.isEmpty()) {
                listView.setVisibility(View.GONE);
            }
            refreshList();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView actionView;

            /**
             * Adapter index from this holder's most recent bind, or -1 before the first bind; the
             * action click reads it, so it follows whatever row the holder last displayed.
             */
            int position = -1;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.wsetting_title);
                actionView = itemView.findViewById(R.id.wsetting_action);

                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppLog.debug(TAG, "onClick pos=" + position);
                        // The manager is updated before the local removal, so the refreshList that
                        // removeItem triggers does not load the removed package again.
                        IgnoreListManager.getInstance(context).removeIgnoredPackage(outerAdapter().items.get(position));
                        outerAdapter().removeItem(position);
                    }
                });

                // consumes clicks on the row itself
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            public void setPosition(int pos) {
                position = pos;
            }

            ItemAdapter outerAdapter() {
                return ItemAdapter.this;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Log.d(TAG, "onBindViewHolder");
            AccessibilityUtils.applyItemPosition(holder.itemView,
                    AccessibilityUtils.getPositionType(getItemCount(), position));

            ViewHolder h = (ViewHolder) holder;
            // Resolves this row's label resource id to a string; the package must already have an
            // entry from refreshList.
            h.titleView.setText(getResources().getString(labelResIds.get(items.get(position))));
            h.setPosition(position);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Log.d(TAG, "onCreateViewHolder");
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_card_power_inspect_ignort_item, parent, false);
            return new ViewHolder(view);
        }
    }
}
