// Stand-in for Amazon DTB's (APS) DtbCommonUtils: null-or-empty checks.
package com.amazon.device.ads;

import org.json.JSONObject;

public class DtbCommonUtils {
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNullOrEmpty(JSONObject value) {
        return value == null || value.length() == 0;
    }
}
