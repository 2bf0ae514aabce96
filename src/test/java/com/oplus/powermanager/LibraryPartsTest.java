/*
 * Robolectric tests that drive four UI parts directly with the application context. Each part is
 * bound or called against a small view tree that the test builds by hand, holding only the view
 * ids that part looks up. The test then checks visibility, layout manager or padding. The tests
 * share nothing but the context field, so they can run in any order.
 */
package com.oplus.powermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import com.google.android.material.appbar.AppBarLayout;
import com.oplus.battery.R;
import com.oplus.powermanager.fuelgaue.basic.customized.CustomPowerProtectPreference;
import com.oplus.powermanager.fuelgaue.basic.customized.recommend.BatteryEmptyPreference;
import com.oplus.powermanager.powercurve.graph.FixScrollingFooterBehavior;
import com.oplus.powermanager.powerusage.view.PowerCheckboxListPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {
    /**
     * JUnit makes a new instance for each test method, so each test reads the Application that
     * Robolectric built for that test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void batteryEmptyPreferenceBindsItsLayout() {
        BatteryEmptyPreference preference = new BatteryEmptyPreference(context, null);
        assertEquals(0x7f0c0021, preference.getLayoutResource());
        // Inflating with a parent but attachToRoot false resolves the XML layout params without
        // attaching the view; the test passes as long as binding the inflated layout throws
        // nothing, since no assertion follows.
        View view = LayoutInflater.from(context).inflate(preference.getLayoutResource(), new FrameLayout(context), false);
        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(view));
    }

    @Test
    public void customPowerProtectPreferenceHidesItsIconAndKeepsTheBadgeSpace() {
        CustomPowerProtectPreference preference = new CustomPowerProtectPreference(context) {};
        // The item holds only an icon and a status view with the ids the preference looks up, so
        // binding touches nothing else.
        FrameLayout item = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setId(R.id.icon);
        item.addView(icon);
        ImageView status = new ImageView(context);
        status.setId(R.id.status);
        item.addView(status);

        preference.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(item));
        // GONE removes the icon from layout, while INVISIBLE on the status view hides it but keeps
        // its space, so row alignment stays the same whether or not a badge shows.
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.INVISIBLE, status.getVisibility());
    }

    @Test
    public void checkboxListGetsOneNonScrollingVerticalLayoutManager() {
        PowerCheckboxListPreference preference = new PowerCheckboxListPreference(context, null);
        // The RecyclerView carries R.id.cell_list so the holder finds it during binding.
        FrameLayout item = new FrameLayout(context);
        RecyclerView list = new RecyclerView(context);
        list.setId(R.id.cell_list);
        item.addView(list);
        PreferenceViewHolder holder = PreferenceViewHolder.createInstanceForTests(item);

        preference.onBindViewHolder(holder);
        // The cast throws ClassCastException if binding installs any manager that is not a
        // LinearLayoutManager.
        LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
        assertNotNull(manager);
        assertEquals(LinearLayoutManager.VERTICAL, manager.getOrientation());
        // A manager that refuses vertical scrolling leaves scrolling to the enclosing preference
        // list.
        assertFalse(manager.canScrollVertically());

        // Binding again, as happens when a row is recycled, must keep the first manager rather
        // than install a new one.
        preference.onBindViewHolder(holder);
        assertSame(manager, list.getLayoutManager());
    }

    @Test
    public void footerPaddingFollowsAppBarBottom() {
        // The local context shadows the field; AppBarLayout needs an AppCompat theme to inflate
        // its styled attributes.
        Context context = new ContextThemeWrapper(this.context, R.style.Theme_AppCompat_Light_NoActionBar);
        CoordinatorLayout parent = new CoordinatorLayout(context);
        AppBarLayout appBar = new AppBarLayout(context);
        View header = new View(context);
        // A 200 px header with the scroll flag lets the app bar move partly off screen, like a
        // collapsing bar.
        AppBarLayout.LayoutParams headerParams = new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200);
        headerParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        appBar.addView(header, headerParams);
        View child = new View(context);
        parent.addView(appBar, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(child, new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Measuring and laying out at 400x800 gives the app bar a bottom of 200.
        parent.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 400, 800);
        // Moving the bar up by 50 sets its bottom to 200 - 50 = 150, which is the padding the
        // footer must take.
        appBar.offsetTopAndBottom(-50);

        FixScrollingFooterBehavior behavior = new FixScrollingFooterBehavior();
        // The first call reports true because the padding changes from 0 to 150; the repeated call
        // with the same bar position reports false and leaves 150 in place.
        assertTrue(behavior.onDependentViewChanged(parent, child, appBar));
        assertEquals(150, child.getPaddingBottom());
        assertFalse(behavior.onDependentViewChanged(parent, child, appBar));
        assertEquals(150, child.getPaddingBottom());
    }
}
