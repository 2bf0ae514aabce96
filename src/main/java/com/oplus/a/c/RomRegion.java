package com.oplus.a.c;

import android.os.SystemProperties;

/**
 * ROM region: an export ROM is one whose region mark is not China's.
 */
public class RomRegion {
    public static boolean isExport() {
        return !"CN".equalsIgnoreCase(SystemProperties.get("ro.oplus.regionmark", "CN"));
    }
}
