/*
 * A FrameLayout that inflates its content into itself when built, then looks up the graph child
 * and obtains and recycles its styled attributes without keeping anything from either.
 */
package com.oplus.powermanager.powercurve.graph;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.oplus.battery.R;

public class UsageView extends FrameLayout {

    public UsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(2131493184, this);

        UsageGraph graph = findViewById(R.id.usage_graph);
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.UsageView, 0, 0);
        attr.recycle();
    }
}
