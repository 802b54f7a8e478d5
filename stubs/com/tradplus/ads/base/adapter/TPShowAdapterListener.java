// Stand-in for the TradPlus SDK's TPShowAdapterListener (ad mediation host): the host's side of an
// ad's show events; each one it hears is logged under the tag "TradPlus" as "event" or
// "event: type code message".
package com.tradplus.ads.base.adapter;

import android.util.Log;

import com.tradplus.ads.base.common.TPError;

public class TPShowAdapterListener {
    public static final String TAG = "TradPlus";

    public void onAdShown() {
        Log.i(TAG, "onAdShown");
    }

    public void onAdClicked() {
        Log.i(TAG, "onAdClicked");
    }

    public void onAdVideoClicked() {
        Log.i(TAG, "onAdVideoClicked");
    }

    public void onAdClosed() {
        Log.i(TAG, "onAdClosed");
    }

    public void onAdVideoStart() {
        Log.i(TAG, "onAdVideoStart");
    }

    public void onAdVideoEnd() {
        Log.i(TAG, "onAdVideoEnd");
    }

    public void onAdVideoError(TPError error) {
        Log.i(TAG, "onAdVideoError: " + error.getErrorType() + " " + error.getErrorCode() + " " + error.getErrorMessage());
    }

    public void onReward() {
        Log.i(TAG, "onReward");
    }
}
