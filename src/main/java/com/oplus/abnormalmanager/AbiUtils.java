package com.oplus.abnormalmanager;

import android.content.pm.ApplicationInfo;

/**
 * An app runs as a 32-bit process when its primary ABI is a 32-bit one.
 */
public class AbiUtils {
    public static boolean is32BitApp(ApplicationInfo info) {
        String abi = info.primaryCpuAbi;
        return "armeabi-v7a".equals(abi) || "armeabi".equals(abi) || "x86".equals(abi);
    }
}
