// Stand-in for Amazon APS's ApsAd: the winning bid the APS SDK hands a bidder adapter, with its
// bridging extra (the bidder's placementId and adm), its ad format and its ad view.
package com.amazon.aps.ads;

import com.amazon.aps.ads.model.ApsAdFormat;

import org.json.JSONObject;

public class ApsAd {
    private final JSONObject bridgingBidderExtra;
    private final ApsAdFormat apsAdFormat;
    private final ApsAdView adView = new ApsAdView();

    public ApsAd(JSONObject bridgingBidderExtra, ApsAdFormat apsAdFormat) {
        this.bridgingBidderExtra = bridgingBidderExtra;
        this.apsAdFormat = apsAdFormat;
    }

    public JSONObject getBridgingBidderExtra() {
        return bridgingBidderExtra;
    }

    public ApsAdFormat getApsAdFormat() {
        return apsAdFormat;
    }

    public ApsAdView getAdView() {
        return adView;
    }
}
