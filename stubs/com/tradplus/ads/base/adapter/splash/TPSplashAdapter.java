// Stand-in for the TradPlus SDK's TPSplashAdapter (ad mediation host): the base of a splash adapter;
// the host marks through setAdsTimeOut that its wait for the splash ran out.
package com.tradplus.ads.base.adapter.splash;

import com.tradplus.ads.base.adapter.TPBaseAdapter;

public abstract class TPSplashAdapter extends TPBaseAdapter {
    private boolean adsTimeOut;

    public abstract void showAd();

    public abstract boolean isReady();

    public void setAdsTimeOut(boolean adsTimeOut) {
        this.adsTimeOut = adsTimeOut;
    }

    public boolean isAdsTimeOut() {
        return adsTimeOut;
    }
}
