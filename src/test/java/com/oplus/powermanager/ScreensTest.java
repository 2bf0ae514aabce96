/*
 * Robolectric tests of screen entry points. Long-pressing a quick-settings tile goes through
 * TransparentActivity, which must finish and start the screen that belongs to that tile. The
 * ignore-list screen reads its packages from shared preferences and removes them row by row. The
 * video screen must host its fragment. Helpers build tile intents and lay out lists so rows exist
 * to inspect.
 */
package com.oplus.powermanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.battery.R;
import com.oplus.performance.GTModeTile;
import com.oplus.performance.TransparentActivity;
import com.oplus.powermanager.fuelgaue.BatteryChargeActivity;
import com.oplus.powermanager.fuelgaue.PowerConsumptionActivity;
import com.oplus.powermanager.fuelgaue.PowerInspectIgnoreActivity;
import com.oplus.powermanager.fuelgaue.VideoEnduringModeActivity;
import com.oplus.powermanager.fuelgaue.WirelessReverseChargingActivity;
import com.oplus.powermanager.fuelgaue.bypasscharge.BypassChargeTile;
import com.oplus.powermanager.powersave.PowerSaveTileService;
import com.oplus.powermanager.wirelesscharg.WirelessReverseControService;
import com.oplus.testing.Singletons;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import ignore.IgnoreListManager;
import videomode.VideoEnduringFragment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @After
    public void tearDown() {
        // Clearing IgnoreListManager's static instance makes the next test build it again rather
        // than reuse one bound to an earlier Application.
        Singletons.reset(IgnoreListManager.class);
    }

    private static Intent fromTile(Class<?> tile) {
        // This action is the one the system uses for a tile's preferences screen; a null tile
        // leaves out the component extra, covering an intent with no tile named.
        Intent intent = new Intent("android.service.quicksettings.action.QS_TILE_PREFERENCES");
        if (tile != null) {
            intent.putExtra(Intent.EXTRA_COMPONENT_NAME, new ComponentName(RuntimeEnvironment.getApplication(), tile));
        }
        return intent;
    }

    /** Opens TransparentActivity from a tile and returns what it started, after checking it finished. */
    private static Intent longPress(Intent intent) {
        // setup() runs create, start and resume, so whatever TransparentActivity does on launch
        // has happened; a null result means it started nothing.
        Activity activity = Robolectric.buildActivity(TransparentActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachTileOpensItsScreen() {
        Intent power = longPress(fromTile(PowerSaveTileService.class));
        assertEquals(PowerConsumptionActivity.class.getName(), power.getComponent().getClassName());
        assertEquals("battery_mode_pref", power.getStringExtra(":settings:fragment_args_key"));
        // The default passed is true, so this only passes when the extra is present and set to
        // false.
        assertFalse(power.getBooleanExtra("enter_from_notify", true));
        Intent wireless = longPress(fromTile(WirelessReverseControService.class));
        assertEquals(WirelessReverseChargingActivity.class.getName(), wireless.getComponent().getClassName());
        assertEquals("battery_mode_pref", wireless.getStringExtra(":settings:fragment_args_key"));
        Intent bypass = longPress(fromTile(BypassChargeTile.class));
        assertEquals(BatteryChargeActivity.class.getName(), bypass.getComponent().getClassName());
        assertEquals("bypass_charge_switch_preference", bypass.getStringExtra(":settings:fragment_args_key"));
        // The bypass-charge screen must be started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((bypass.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        ComponentName gt = new ComponentName("com.oplus.gtmode", "com.oplus.gtmode.GtmodeActivity");
        // Before the gtmode activity is registered with the package manager, the GT tile starts
        // nothing. After addActivityIfNotPresent, the same long press starts exactly that
        // component.
        assertNull(longPress(fromTile(GTModeTile.class)));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gt);
        assertEquals(gt, longPress(fromTile(GTModeTile.class)).getComponent());
    }

    @Test
    public void unknownOrMissingTileOnlyFinishes() {
        // A class that is not a tile and a missing component both make the activity finish without
        // starting anything.
        assertNull(longPress(fromTile(ScreensTest.class)));
        assertNull(longPress(fromTile(null)));
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.ignore_list);
        // RecyclerView creates row views only during layout, and only as many as fit, so a fixed
        // 480x800 layout is needed before getChildCount and getChildAt can see the rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String title(RecyclerView list, int row) {
        // The row index is the position among laid-out children, which equals the adapter position
        // while the list is unscrolled.
        return ((TextView) list.getChildAt(row).findViewById(R.id.wsetting_title)).getText().toString();
    }

    @Test
    public void ignoreListShowsLabelsKeepsRemovalsAndClosesOnUp() {
        // commit() writes synchronously, so the set is stored before the screen reads it. A
        // HashSet has no order, yet the rows are expected as Phone, then Music.
        RuntimeEnvironment.getApplication().getSharedPreferences("power_inspect_ignore", 0).edit()
                .putStringSet("ignored", new HashSet<>(Arrays.asList("com.android.music", "com.android.dialer"))).commit();
        ActivityController<PowerInspectIgnoreActivity> screen = Robolectric.buildActivity(PowerInspectIgnoreActivity.class).setup();
        RecyclerView list = list(screen.get());
        assertEquals(2, list.getChildCount());
        assertEquals("Phone", title(list, 0));
        assertEquals("Music", title(list, 1));

        // Clicking the action of row 0 removes Phone. Idling the main looper runs any work the
        // click posted, before the lifecycle cycle.
        list.getChildAt(0).findViewById(R.id.wsetting_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cycling to stopped and back makes the screen reload; one remaining row shows the removal
        // was kept.
        screen.pause().stop().restart().start().resume();
        list = list(screen.get());
        assertEquals(1, list.getChildCount());
        assertEquals("Music", title(list, 0));

        list.getChildAt(0).findViewById(R.id.wsetting_action).performClick();
        // Removing the last entry swaps the list for the empty view.
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.liner_list_empty).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // The toolbar's home item must close the screen.
        shadowOf(screen.get()).clickMenuItem(android.R.id.home);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void videoScreenShowsItsFragment() {
        VideoEnduringModeActivity screen = Robolectric.buildActivity(VideoEnduringModeActivity.class).setup().get();
        // The screen must host a VideoEnduringFragment in its fragment container.
        assertTrue(screen.getSupportFragmentManager().findFragmentById(0x7f09019d) instanceof VideoEnduringFragment);
    }
}
