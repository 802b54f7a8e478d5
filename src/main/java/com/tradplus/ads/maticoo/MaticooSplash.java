/*
 * Loads and shows a Maticoo splash ad for TradPlus and supplies bidding tokens. The SDK's SplashAd
 * is addressed by placement id, so the adapter keeps that id instead of an ad object. loadCustomAd
 * reads the id, the bid payload and the name, and starts the SDK through MaticooInitManager;
 * requestAd then registers a listener and loads. showAd and isReady query SplashAd by the same id.
 * Load results go to mLoadAdapterListener and display events go to mShowListener.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.splash.SplashAd;
import com.maticoo.sdk.ad.splash.SplashAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.splash.TPSplashAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooSplash extends TPSplashAdapter {

    private final static String TAG = "MaticooSplash";
    private String mPlacementId;
    private String payload;
    private String mName;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Missing or empty server extras end the load with a configuration error.
        if (null != serverExtras && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                payload = serverExtras.get("Bidding-Payload");
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            // requestAd runs only after init succeeds; an init failure becomes a load failure
            // carrying the SDK's code and message.
            MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String code, String error) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(code);
                        tpError.setErrorMessage(error);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        } else {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }

    }

    @Override
    public void showAd() {
        // The show fails through the video-error callback when no placement id was read or the SDK
        // has no ready ad for it; otherwise the SDK shows the ad by placement id.
        TPError tpError = new TPError("Didn't find valid adv.Show Failed");
        if (mPlacementId == null) {
            tpError.setErrorMessage("showFailed placement == null");
            mShowListener.onAdVideoError(tpError);
        } else {
            if (!SplashAd.isReady(mPlacementId)) {
                tpError.setErrorMessage("Not Ready");
                mShowListener.onAdVideoError(tpError);
                return;
            }
            SplashAd.showAd(mPlacementId);
        }
    }

    @Override
    public String getNetworkName() {
        // Falls back to a fixed name when the server extras gave none.
        if(TextUtils.isEmpty(mName)){
            return "vallaNia";
        }else {
            return mName;
        }
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, final TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        if (null != serverExtras && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
        }
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                long currenTtime = System.currentTimeMillis();
                String biddingToken = MaticooAds.getBiddingToken(mPlacementId, currenTtime);
                Log.i(TAG, "biddingToken: " + biddingToken);
                Map<String, Object> localInfo = new HashMap<>();
                localInfo.put("time_stamp", currenTtime);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, localInfo);
                }
            }

            @Override
            public void onFailed(String code, String error) {
                // An init failure returns an empty token and a null info map instead of an error.
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }

            }
        });

    }

    /**
     * The listener is registered for this placement before loadAd is called, so the load result
     * reaches it.
     */
    public void requestAd() {
        SplashAd.setAdListener(mPlacementId, new SplashAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                Log.i(TAG, "onAdLoadSuccess: ");
                if (mLoadAdapterListener != null) {
                    // The splash ad stays inside the SDK under the placement id, so no ad object
                    // is passed on success.
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorMessage(message);
                    tpError.setErrorCode("" + code);
                    Log.i(TAG, "onAdLoadFailed: code :" + code + ", message :" + message);
                }
                Log.i(TAG, "onAdLoadFailed: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onAdDisplayed(String placementId) {
                Log.i(TAG, "onAdDisplayed: ");
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    int code = error.getCode();
                    tpError.setErrorMessage(message);
                    tpError.setErrorCode("" + code);
                    Log.i(TAG, "onAdDisplayFailed: code :" + code + ", message :" + message);
                }
                Log.i(TAG, "onAdDisplayFailed: ");
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                Log.i(TAG, "onAdClicked: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed(String placementId) {
                Log.i(TAG, "onAdClosed: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        });

        //Local Extras
        SplashAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());

        // A non-empty bid payload selects the loadAd overload that takes it; otherwise the plain
        // load by placement id is used.
        if (!TextUtils.isEmpty(payload)) {
            SplashAd.loadAd(mPlacementId, payload);
        } else {
            SplashAd.loadAd(mPlacementId);
        }

    }

    @Override
    public boolean isReady() {
        // Ready only when a placement id exists, the SDK reports a ready ad for it, and
        // isAdsTimeOut() returns false.
        return mPlacementId != null && SplashAd.isReady(mPlacementId) && !isAdsTimeOut();
    }

    @Override
    public void clean() {

    }


}
