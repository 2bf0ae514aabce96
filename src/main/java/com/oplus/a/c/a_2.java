package com.oplus.a.c;

import android.os.SystemProperties;

/**
 * ROM region: an export ROM is one whose region mark is not China's.
 */
public class a_2 {
    public static boolean d() {
        return !"CN".equalsIgnoreCase(SystemProperties.get("ro.oplus.regionmark", "CN"));
    }
}
