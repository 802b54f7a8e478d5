// Stand-in for the TradPlus SDK's TPNativeAdapter (ad mediation host): the base of a native adapter.
// downloadAndCallback has the host fetch the ad's images when asked (each fetch is logged under the
// tag "TradPlus" as "download url") and then reports the ad loaded.
package com.tradplus.ads.base.adapter.nativead;

import android.util.Log;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.bean.TPBaseAd;

public abstract class TPNativeAdapter extends TPBaseAdapter {
    public void downloadAndCallback(TPBaseAd ad, boolean needDownloadImg) {
        if (needDownloadImg) {
            for (String url : ad.getDownloadImgUrls()) {
                Log.i(TPShowAdapterListener.TAG, "download " + url);
            }
        }
        if (mLoadAdapterListener != null) {
            mLoadAdapterListener.loadAdapterLoaded(ad);
        }
    }
}
