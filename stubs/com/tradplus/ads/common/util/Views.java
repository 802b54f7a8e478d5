// Stand-in for the TradPlus SDK's Views (ad mediation host): takes a view out of its parent.
package com.tradplus.ads.common.util;

import android.view.View;
import android.view.ViewGroup;

public class Views {
    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
