package com.oplus.powermanager.fuelgaue.base;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

/**
 * The screens' base: the support action bar, and the side indent that keeps a list at a readable
 * width on wide screens (600 dp and more: a twelfth of the width on each side), and up closing the
 * screen.
 */
public class BaseAppCompatActivity extends AppCompatActivity {
    public ActionBar onGetActionBar() {
        return getSupportActionBar();
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public void initPercentIndentEnabled(View view) {
        int indent = getResources().getConfiguration().screenWidthDp >= 600
                ? getResources().getDisplayMetrics().widthPixels / 12 : 0;
        view.setPaddingRelative(indent, view.getPaddingTop(), indent, view.getPaddingBottom());
    }
}
