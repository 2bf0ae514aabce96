// Stand-in for the vendor UI library's app bar with a divider (outside code that can't be had):
// a Material AppBarLayout that lifts, showing its edge, once the bound list is scrolled.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class COUIDividerAppBarLayout extends AppBarLayout {
    public COUIDividerAppBarLayout(Context context) {
        super(context);
    }

    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        setLiftOnScroll(true);
        setLiftOnScrollTargetViewId(recyclerView.getId());
    }
}
