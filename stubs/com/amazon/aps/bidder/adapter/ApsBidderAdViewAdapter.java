// Stand-in for Amazon APS's ApsBidderAdViewAdapter: the calls the APS SDK makes on a banner (ad view) bidder adapter.
package com.amazon.aps.bidder.adapter;

import android.content.Context;

import com.amazon.aps.ads.ApsAd;
import com.amazon.aps.ads.listeners.ApsAdListener;

public interface ApsBidderAdViewAdapter {
    void loadAdView(Context context, ApsAd apsAd, ApsAdListener apsAdListener);
}
