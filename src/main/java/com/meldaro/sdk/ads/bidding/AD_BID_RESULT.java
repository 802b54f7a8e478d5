/*
 * Labels that GetBestController attaches to the controller it chooses.
 */
package com.meldaro.sdk.ads.bidding;

public enum AD_BID_RESULT {

    None,

    /**
     * 竞价成功
     */
    PriceSucceed,

    /**
     * Meta作为竞价填充源
     */
    Meta,

    /**
     * 来自单一缓存
     */
    SingleCache,


}
