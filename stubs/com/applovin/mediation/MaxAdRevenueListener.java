// Stand-in for AppLovin MAX's MaxAdRevenueListener: an ad's paid revenue (its impression).
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
