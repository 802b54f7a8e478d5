// Stand-in for Amazon APS's ApsBidderRewardedAdAdapter: the calls the APS SDK makes on a rewarded bidder adapter.
package com.amazon.aps.bidder.adapter;

import android.content.Context;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public interface ApsBidderRewardedAdAdapter {
    void loadRewardedAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener);

    void showRewaredAd(Context context, ApsAd apsAd, ApsAdListener apsAdListener);
}
