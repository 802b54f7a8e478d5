// Stand-in for the TradPlus SDK's TPLoadAdapterListener (ad mediation host): the host's side of an
// adapter's load result; each one it hears is logged under the tag "TradPlus" as "event" or
// "event: type code message".
package com.tradplus.ads.base.adapter;

import android.util.Log;

import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

public class TPLoadAdapterListener {
    public void loadAdapterLoaded(TPBaseAd ad) {
        Log.i(TPShowAdapterListener.TAG, "loadAdapterLoaded");
    }

    public void loadAdapterLoadFailed(TPError error) {
        Log.i(TPShowAdapterListener.TAG, "loadAdapterLoadFailed: " + error.getErrorType() + " " + error.getErrorCode() + " " + error.getErrorMessage());
    }
}
