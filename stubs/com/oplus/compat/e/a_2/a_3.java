// Stand-in for the vendor compat library's window-parameter helper (outside code that can't be
// had): adds a private window flag; b_3 is the flag that shows a window to all users.
package com.oplus.compat.e.a_2;

import android.view.WindowManager;

import com.oplus.compat.d.a.a_2;

public final class a_3 {
    public static int b_3 = 0x00000010;

    private a_3() {
    }

    public static void a(WindowManager.LayoutParams params, int flag) throws a_2 {
        params.privateFlags |= flag;
    }
}
