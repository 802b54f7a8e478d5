// Stand-in for Amazon APS's ApsAdFormatUtils: the size in dp of an ad format.
package com.amazon.aps.ads;

import com.amazon.aps.ads.model.ApsAdFormat;

public class ApsAdFormatUtils {
    public static int getWidth(ApsAdFormat format) {
        return format.width;
    }

    public static int getHeight(ApsAdFormat format) {
        return format.height;
    }
}
