/*
 * Adapts the Maticoo rewarded-video SDK to the TradPlus reward adapter contract, with the same
 * load, show and bidding-token flow as MaticooInterstitial but built on RewardedVideoAd.
 * loadCustomAd reads the placement id, the always_reward flag, an optional bidding payload and a
 * name, and registers the load listener with the router from
 * InterstitialCallbackRouter.getInstance(). It then initialises the SDK through MaticooInitManager
 * and calls requestAd on success. SDK callbacks resolve the load and show listeners from the
 * router by mPlacementId. The reward is delivered only at close: onRewardedVideoAdRewarded just
 * sets a flag, and onRewardedVideoAdClosed calls onReward before onAdClosed when that flag or
 * alwaysRewardUser is true.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.reward.TPRewardAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitialVideo extends TPRewardAdapter {

    private final static String TAG = "MaticooRewardedVideo";
    /**
     * Placement id from serverExtras. It keys every router lookup and every static RewardedVideoAd
     * call; showAd, clean and isReady skip the SDK while it is null.
     */
    private String mPlacementId;
    /**
     * Optional name from serverExtras "name". getNetworkName returns it when it is non-empty.
     */
    private String mName;
    /**
     * Bidding payload. It is only replaced by a non-empty value, so a payload from an earlier load
     * on this instance remains when the next serverExtras has none.
     */
    private String payload;
    /**
     * Set from serverExtras "always_reward": "1" gives true and any other integer gives false.
     * When the key is absent or empty, the field keeps its previous value, which is false on a new
     * instance. A non-integer value makes Integer.parseInt throw NumberFormatException out of
     * loadCustomAd.
     */
    private boolean alwaysRewardUser;
    /**
     * Set only by onRewardedVideoAdRewarded and read only in onRewardedVideoAdClosed.
     */
    private boolean hasGrantedReward = false;

    /**
     * Assigned only in loadCustomAd; the SDK callbacks and showAd use it without a null check, so
     * they depend on a prior load.
     */
    private InterstitialCallbackRouter mCallbackRouter;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras,
                             final Map<String, String> serverExtras) {
        // Read once into a local. With no load listener there is nowhere to report a result, so
        // the method returns silently.
        final TPLoadAdapterListener loadAdapterListener = mLoadAdapterListener;
        if (loadAdapterListener == null) {
            return;
        }
        // A null or empty serverExtras means no placement id, so the load fails at once with a
        // configuration error.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            if (!TextUtils.isEmpty(serverExtras.get("always_reward"))) {
                int rewardTag = Integer.parseInt(serverExtras.get("always_reward"));
                alwaysRewardUser = rewardTag == 1;
            }
            if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                payload = serverExtras.get("Bidding-Payload");
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }
            // The load listener is registered before init, so it is already in the router when the
            // load callbacks look it up by placement id.
            mCallbackRouter = InterstitialCallbackRouter.getInstance();
            mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);

            // requestAd runs only after a successful init. An init failure becomes a load failure
            // with the init error code and message.
            MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                @Override
                public void onSuccess() {
                    requestAd();
                }

                @Override
                public void onFailed(String error, String msg) {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network SDK failed to init");
                        tpError.setErrorCode(error);
                        tpError.setErrorMessage(msg);
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }
            });
        } else {
            loadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
        }
    }

    /**
     * Sets the SDK listener and the local extras for the placement before loadAd, so both are in
     * place when the load begins.
     */
    private void requestAd() {
        // Each callback ignores the placementId it receives and uses mPlacementId to find
        // listeners in the router. A null id or a missing listener means the event is logged and
        // dropped.
        RewardedVideoAd.setAdListener(mPlacementId, new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String placementId) {
                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdLoadSuccess: ");
                        // No ad object is passed. Later show and readiness calls go through the
                        // static RewardedVideoAd methods keyed by placement id.
                        listener.loadAdapterLoaded(null);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdLoadSuccess but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadSuccess but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                // The generic load error is always sent. The SDK code, turned into a string, and
                // the SDK message are added only when an error object is supplied.
                TPError failError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String errorMessage = error.getMessage();
                    int errorCode = error.getCode();
                    failError.setErrorCode(errorCode + "");
                    failError.setErrorMessage(errorMessage);
                    Log.i(TAG, "errorCode：" + errorCode + ", errorMessage :" + errorMessage);
                }
                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdLoadFailed: ");
                        listener.loadAdapterLoadFailed(failError);
                    } else {
                        Log.i(TAG, "onRewardedVideoAdLoadFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdLoadFailed but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdShowed(String placementId) {
                if (mPlacementId != null) {
                    // Show-side callbacks need the show listener, which is registered only in
                    // showAd. Anything earlier is logged and lost.
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdShowed: ");
                        listener.onAdShown();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdShowed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdShowed but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                // A show failure is reported to the show listener as a video error, with the SDK
                // code and message when they are present.
                TPError failError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String errorMessage = error.getMessage();
                    int errorCode = error.getCode();
                    failError.setErrorCode(errorCode + "");
                    failError.setErrorMessage(errorMessage);
                    Log.i(TAG, "errorCode：" + errorCode + ", errorMessage :" + errorMessage);
                }

                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdShowFailed: ");
                        listener.onAdVideoError(failError);

                    } else {
                        Log.i(TAG, "onRewardedVideoAdShowFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdShowFailed but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdStarted(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdStarted: ");
                        // Video start and completion map to onAdVideoStart and onAdVideoEnd on the
                        // show listener.
                        listener.onAdVideoStart();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdStarted but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdStarted but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdCompleted(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdCompleted: ");
                        listener.onAdVideoEnd();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdCompleted but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdCompleted but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String placementId) {
                // The reward is not forwarded here. Only the flag is recorded, so the reward is
                // paid together with the close event.
                Log.i(TAG, "onRewardedVideoAdRewarded: ");
                hasGrantedReward = true;
            }

            @Override
            public void onRewardedVideoAdClicked(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdClicked: ");
                        listener.onAdVideoClicked();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdClicked but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdClicked but placementId == null: ");
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onRewardedVideoAdClosed: ");
                        //Indicate that the reward has been granted.
                        if (hasGrantedReward || alwaysRewardUser) {
                            // onReward fires before onAdClosed. For example, with hasGrantedReward
                            // false and alwaysRewardUser true, the listener still gets onReward
                            // and then onAdClosed; with both false it gets only onAdClosed.
                            listener.onReward();
                        }
                        listener.onAdClosed();
                    } else {
                        Log.i(TAG, "onRewardedVideoAdClosed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onRewardedVideoAdClosed but placementId == null: ");
                }
            }
        });

        // Parameters collected by MaticooInitManager are attached to the placement before loading.
        RewardedVideoAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());

        // A non-empty payload selects the payload overload of loadAd; otherwise a plain load is
        // made.
        if (!TextUtils.isEmpty(payload)) {
            RewardedVideoAd.loadAd(mPlacementId, payload);
        } else {
            RewardedVideoAd.loadAd(mPlacementId);
        }
    }

    @Override
    public void showAd() {
        // When either the show listener or the placement id is missing, the call is a no-op with
        // no error callback.
        if (mShowListener != null && mPlacementId != null) {
            // Registering here is what lets the show, start, complete, click and close callbacks
            // find a listener.
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);

            boolean isReady = RewardedVideoAd.isReady(mPlacementId);
            // When no ad is ready, a TPError built from the literal "5" goes to the listener just
            // registered, and RewardedVideoAd.showAd is skipped.
            if (!isReady) {
                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    listener.onAdVideoError(new TPError("5"));
                }
                return;
            }
            RewardedVideoAd.showAd(mPlacementId);
        }
    }

    @Override
    public void clean() {
        // Destroys the SDK ad for the placement and removes its router entries. Without a
        // placement id, nothing is done.
        if (mPlacementId != null) {
            RewardedVideoAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        // The null check short-circuits, so the SDK is never queried with a null placement id.
        return mPlacementId != null && RewardedVideoAd.isReady(mPlacementId);
    }

    @Override
    public String getNetworkName() {
        // Returns a fixed literal when no name, or an empty one, came from serverExtras.
        if (TextUtils.isEmpty(mName)) {
            return "vallaNia";
        } else {
            return mName;
        }
    }

    @Override
    public String getNetworkVersion() {
        return MaticooAds.getSDKVersion();
    }

    @Override
    public void getBiddingToken(Context context, Map<String, String> serverExtras, Map<String, Object> localExtras, TPBaseAdapter.OnS2STokenListener onS2STokenListener) {
        // The placement id is taken here too, since the token can be requested before any load on
        // this instance.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
        }

        // Sets the init manager's state for the token path before initSDK runs.
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // One millisecond timestamp is used both for the SDK token call and for the
                // "time_stamp" entry, so the two agree.
                long timestamp = System.currentTimeMillis();
                String biddingToken = MaticooAds.getBiddingToken(mPlacementId, timestamp);
                Log.i(TAG, "biddingToken: " + biddingToken);

                Map<String, Object> extraInfo = new HashMap<>();
                extraInfo.put("time_stamp", timestamp);
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult(biddingToken, extraInfo);
                }
            }

            @Override
            public void onFailed(String error, String msg) {
                // On init failure the listener still gets an answer: an empty token and null extra
                // info.
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }
}
