// Stand-in for Amazon DTB's (APS) AdRegistration: keeps the app key and the MRAID settings.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static final AdRegistration instance = new AdRegistration();
    public static String appKey;
    public static String[] mraidSupportedVersions;
    public static MRAIDPolicy mraidPolicy;

    public static AdRegistration getInstance(String key, Context context) {
        appKey = key;
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
        mraidSupportedVersions = versions;
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
        mraidPolicy = policy;
    }
}
