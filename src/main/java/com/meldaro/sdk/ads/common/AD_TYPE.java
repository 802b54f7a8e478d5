/*
 * Ad formats; BiddingProcessor picks a controller class from these.
 */
package com.meldaro.sdk.ads.common;

public enum AD_TYPE {

    None,

    Rewarded,


    Interstitial,


    Native,


    Banner,


}
