/*
 * No-op ad event hooks that subclasses override as needed; close and impression info arrive as
 * JSON strings.
 */
package com.meldaro.sdk.ads.common;

public abstract class AdsCallback {
    public AdsCallback(){}

    public void onAdLoaded(String adUnit){}

    public void onAdShow(){}

    public void onAdClose(String adInfo){}

    public void onImpression(String adInfo){}
}
