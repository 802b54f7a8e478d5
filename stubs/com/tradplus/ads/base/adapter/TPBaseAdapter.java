// Stand-in for the TradPlus SDK's TPBaseAdapter (ad mediation host): the base of a network adapter.
// The host runs it through loadAd, which hands the adapter its load listener and extras, and gives
// it a show listener through setShowListener.
package com.tradplus.ads.base.adapter;

import android.content.Context;

import java.util.Map;

public abstract class TPBaseAdapter {
    protected TPLoadAdapterListener mLoadAdapterListener;
    protected TPShowAdapterListener mShowListener;

    public interface OnS2STokenListener {
        void onTokenResult(String token, Map<String, Object> extraInfo);
    }

    public void loadAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras,
                       TPLoadAdapterListener listener) {
        mLoadAdapterListener = listener;
        loadCustomAd(context, localExtras, serverExtras);
    }

    public void setShowListener(TPShowAdapterListener showListener) {
        mShowListener = showListener;
    }

    public abstract void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras);

    public abstract void clean();

    public abstract String getNetworkName();

    public abstract String getNetworkVersion();

    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras,
                                OnS2STokenListener listener) {
    }
}
