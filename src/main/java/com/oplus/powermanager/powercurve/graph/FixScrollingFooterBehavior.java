/*
 * A CoordinatorLayout behavior that first lets the base scrolling-view behavior place the child,
 * then sets the child's bottom padding from the app bar and lays the child out again if that
 * padding changed.
 */
package com.oplus.powermanager.powercurve.graph;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Keeps the child's bottom padding in sync with the app bar's scroll range plus top offset,
 * relaying out the child whenever that value changes.
 */
public class FixScrollingFooterBehavior extends AppBarLayout.ScrollingViewBehavior {
    /**
     * Captured from the first dependency passed in and reused on every later callback; later
     * dependencies never replace it.
     */
    private AppBarLayout appBarLayout;

    public FixScrollingFooterBehavior() {
        super();
    }

    public FixScrollingFooterBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * For example, a scroll range of 200 and a top of -50 give a bottom of 150.
     */
    private int computeAppBarBottom(AppBarLayout layout) {
        return layout.getTotalScrollRange() + layout.getTop();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        // The cast assumes the dependency is an AppBarLayout.
        if (appBarLayout == null) {
            appBarLayout = (AppBarLayout) dependency;
        }
        boolean scroll = super.onDependentViewChanged(parent, child, dependency);
        final int bottom = computeAppBarBottom(appBarLayout);
        final boolean insetChange = bottom != child.getPaddingBottom();
        // Padding is set and a layout requested only when the value actually differs, so an
        // unchanged app bar causes no extra layout pass.
        if (insetChange) {
            child.setPadding(
                    child.getPaddingLeft(),
                    child.getPaddingTop(),
                    child.getPaddingRight(),
                    bottom
            );

            child.requestLayout();
        }
        // Reports a change if the base behavior moved the child or the padding changed.
        return insetChange || scroll;
    }
}
