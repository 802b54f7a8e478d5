// Stand-in for the TradPlus SDK's GlobalTradPlus (ad mediation host): keeps the application context
// the host gives it through setContext.
package com.tradplus.ads.base;

import android.content.Context;

public class GlobalTradPlus {
    private static final GlobalTradPlus instance = new GlobalTradPlus();

    private Context context;

    public static GlobalTradPlus getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
