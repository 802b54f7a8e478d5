// Stand-in for the TradPlus SDK's TPInterActiveAdapter (ad mediation host): the base of an
// interactive ad adapter, whose loaded view the host places on screen.
package com.tradplus.ads.base.adapter.interactive;

import android.view.View;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPInterActiveAdapter extends TPBaseAdapter {
    public abstract void showAd();

    public abstract boolean isReady();

    public abstract View getInterActiveView();
}
