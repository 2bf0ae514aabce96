// Stand-in for the vendor UI library's toolbar (outside code that can't be had): an AndroidX
// Toolbar.
package com.coui.appcompat.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

public class COUIToolbar extends Toolbar {
    public COUIToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
