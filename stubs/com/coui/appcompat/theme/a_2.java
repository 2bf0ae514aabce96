// Stand-in for the vendor UI library's theme helper (outside code that can't be had): h() and i()
// give the helper, a(Context) and b(Context) apply the AppCompat light theme to a screen.
package com.coui.appcompat.theme;

import android.content.Context;

public class a_2 {
    private static final a_2 INSTANCE = new a_2();

    public static a_2 h() {
        return INSTANCE;
    }

    public static a_2 i() {
        return INSTANCE;
    }

    public void a(Context context) {
        context.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    public void b(Context context) {
        a(context);
    }
}
