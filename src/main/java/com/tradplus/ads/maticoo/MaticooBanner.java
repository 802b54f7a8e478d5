/*
 * Adapts a banner placement from the ad network SDK to the mediation layer's banner adapter
 * contract. loadCustomAd reads the placement id, an optional bidding payload and a display name
 * from serverExtra, then asks the shared MaticooInitManager to initialize the SDK. Only on init
 * success does it call requestAd, which builds a closable, non-refreshing BannerAd and loads it
 * with or without the payload. SDK callbacks become load results on mLoadAdapterListener and, once
 * a view exists, click, show and close events on the wrapping TPBannerAdImpl. getBiddingToken
 * takes the same init path but returns a token and timestamp instead of loading.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.banner.BannerAd;
import com.maticoo.sdk.ad.banner.BannerAdListener;
import com.maticoo.sdk.ad.banner.BannerAdOptions;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.banner.TPBannerAdImpl;
import com.tradplus.ads.base.adapter.banner.TPBannerAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooBanner extends TPBannerAdapter {

    private static final String TAG = "MaticooBanner";

    /**
     * Holds the SDK ad from requestAd until clean destroys it.
     */
    private BannerAd mBannerAd;
    private String mPlacementId;
    /**
     * Stays null for non-bidding loads, which makes requestAd take the plain loadAd branch.
     */
    private String payload;
    private String mName;
    /**
     * Created only once a non-null view is ready, so the click, show and close callbacks
     * null-check it and drop events that arrive earlier.
     */
    private TPBannerAdImpl mTpBannerAd;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverExtra) {
        // With no load listener there is nowhere to report success or failure, so the load is
        // abandoned silently.
        if (mLoadAdapterListener == null) {
            return;
        }

        // A null or empty config fails at once; a non-empty map without "placementId" still
        // proceeds with a null mPlacementId.
        if (serverExtra == null || serverExtra.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        } else {
            mPlacementId = serverExtra.get("placementId");

            // Only a non-empty entry overwrites the field, so a blank payload leaves any value
            // from an earlier call on this instance in place.
            if (!TextUtils.isEmpty(serverExtra.get("Bidding-Payload"))) {
                payload = serverExtra.get("Bidding-Payload");
            }

            if (serverExtra.containsKey("name")) {
                mName = serverExtra.get("name");
            }

            // requestAd runs from the init success callback, so the ad is built only after the SDK
            // is ready; an init failure is forwarded with the SDK's code and message.
            MaticooInitManager.getInstance().initSDK(context, localParams, serverExtra, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd(context);
                }

                @Override
                public void onFailed(String errorCode, String errorMsg) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(errorCode);
                        tpError.setErrorMessage(errorMsg);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        }
    }

    private void requestAd(Context context) {
        // Auto-refresh is off, so the SDK does not swap the creative on its own after one load.
        BannerAdOptions.Builder builder = new BannerAdOptions.Builder(mPlacementId);
        builder.setCanCloseAd(true);
        builder.setAutoRefresh(false);
        BannerAdOptions bannerAdOptions = builder.build();
        mBannerAd = new BannerAd(context, bannerAdOptions);
        mBannerAd.setAdListener(new BannerAdListener() {
            @Override
            public void onBannerAdReady(String placementId, View view) {
                // A ready callback with no view is reported as a load failure rather than a
                // success.
                if (view == null) {
                    TPError tpError = new TPError("Unspecified error.");
                    Log.i(TAG, "Load Failed, " + "view == null");
                    tpError.setErrorMessage("Load Failed, " + "view == null");
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                } else {
                    Log.i(TAG, "onBannerAdReady:");
                    if (mLoadAdapterListener != null) {
                        // The wrapper keeps both the view and the SDK ad so later events can be
                        // forwarded through it.
                        mTpBannerAd = new TPBannerAdImpl(view, mBannerAd);
                        mLoadAdapterListener.loadAdapterLoaded(mTpBannerAd);
                    }
                }
            }

            @Override
            public void onBannerAdFailed(String placementId, Error error) {
                Log.i(TAG, "onBannerAdFailed: ");
                // The generic message stays when error is null; otherwise the int code is turned
                // into a string by concatenation, e.g. 204 becomes "204".
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    tpError.setErrorCode(error.getCode() + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            @Override
            public void onBannerAdClicked(String placementId) {
                Log.i(TAG, "onBannerAdClicked: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClicked();
                }
            }

            @Override
            public void onBannerAdShow(String placementId) {
                Log.i(TAG, "onBannerAdShow: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adShown();
                }
            }

            @Override
            public void onBannerAdShowFailed(String placementId, Error error) {
                Log.i(TAG, "onBannerAdShowFailed: ");
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    tpError.setErrorCode(error.getCode() + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                // Show failures go to the banner wrapper, not the load listener, because the load
                // already succeeded.
                if (mTpBannerAd != null) {
                    mTpBannerAd.onAdShowFailed(tpError);
                }
            }

            @Override
            public void onBannerAdClosed(String placementId) {
                Log.i(TAG, "onBannerAdClosed: ");
                if (mTpBannerAd != null) {
                    mTpBannerAd.adClosed();
                }
            }
        });
        // The mediation tag map is attached before loadAd so it accompanies the request.
        mBannerAd.setLocalExtra(MaticooInitManager.getInstance().getParameters());
        // A non-empty bidding payload selects the bid load; otherwise the ad is requested without
        // one.
        if (!TextUtils.isEmpty(payload)) {
            mBannerAd.loadAd(payload);
        } else {
            mBannerAd.loadAd();
        }
    }

    @Override
    public void clean() {
        // Destroying and then nulling makes a second clean a no-op and forces the next load to
        // build a new ad.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
    }

    @Override
    public String getNetworkName() {
        // Falls back to a fixed name when the server config supplied none.
        if (TextUtils.isEmpty(mName)) {
            return "vallaNia";
        }
        return mName;
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(final Context context, Map<String, String> map,
                                Map<String, Object> localParams, final TPBaseAdapter.OnS2STokenListener listener) {
        // Without a config map the placement id from any earlier call is reused.
        if (map != null && map.size() > 0) {
            mPlacementId = map.get("placementId");
        }
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localParams, map, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The same timestamp feeds the SDK token and is returned as "time_stamp", so both
                // refer to one moment.
                long currentTimeMillis = System.currentTimeMillis();
                String bannerBiddingToken = MaticooAds.getBiddingToken(mPlacementId, currentTimeMillis);
                Log.i(TAG, "biddingToken: " + bannerBiddingToken);
                Map<String, Object> result = new HashMap<>();
                result.put("time_stamp", currentTimeMillis);
                if (listener != null) {
                    listener.onTokenResult(bannerBiddingToken, result);
                }
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                // An init failure is reported as an empty token with null extras rather than as an
                // error.
                if (listener != null) {
                    listener.onTokenResult("", null);
                }
            }
        });
    }
}
