// Stand-in for Amazon APS's ApsBidderInterstitialAdAdapter: the calls the APS SDK makes on an interstitial bidder adapter.
package com.amazon.aps.bidder.adapter;

import android.content.Context;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public interface ApsBidderInterstitialAdAdapter {
    void fetchInterstitialAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener);

    void showInterstitialAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener);
}
