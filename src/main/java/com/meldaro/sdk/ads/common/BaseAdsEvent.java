/*
 * Listener for ad events whose methods all do nothing, so a subclass overrides only the events it
 * reports and every other event is ignored.
 */
package com.meldaro.sdk.ads.common;

public abstract class BaseAdsEvent {

    public void onAdLoaded(String adsItem){}


    public void onAdLoadFailed(String adsItem){}


    public void onAdShow(String adsItem){}

    public void onAdClose(String adsItem){}


    public void onAdClicked(String adsItem){}

    public void onImpression(String adsItem){}

    public  void onAdClearCache(String adsItem){}

    public  void onAdsRequest(String adsItem){}



}
