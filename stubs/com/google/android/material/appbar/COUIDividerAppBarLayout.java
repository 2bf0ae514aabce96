// Stand-in for the vendor UI library's app bar with a divider (outside code that can't be had):
// a Material AppBarLayout, flat at rest, that lifts, showing its edge, while the bound list is
// scrolled away from its top (it follows the list's own scrolling, so no CoordinatorLayout is needed).
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class COUIDividerAppBarLayout extends AppBarLayout {
    public COUIDividerAppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        setLiftOnScroll(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                setLifted(view.canScrollVertically(-1));
            }
        });
    }
}
