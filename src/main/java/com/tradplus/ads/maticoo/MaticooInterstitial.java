/*
 * Adapts the Maticoo interstitial SDK to the TradPlus interstitial adapter contract. loadCustomAd
 * reads the placement id, an optional bidding payload and a display name from serverExtras, and
 * registers the load listener with the router from InterstitialCallbackRouter.getInstance(). It
 * then initialises the SDK through MaticooInitManager, and on success requestAd installs an SDK
 * listener and starts the load. SDK callbacks hold no adapter listeners themselves; each one looks
 * them up in the router by mPlacementId. Load results go to the listener registered at load time,
 * and show events go to the one registered in showAd. getBiddingToken is a separate path that
 * initialises the SDK and returns a timestamped bidding token.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.TPLoadAdapterListener;
import com.tradplus.ads.base.adapter.TPShowAdapterListener;
import com.tradplus.ads.base.adapter.interstitial.TPInterstitialAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.HashMap;
import java.util.Map;

public class MaticooInterstitial extends TPInterstitialAdapter {

    private final static String TAG = "MaticooInterstitial";
    /**
     * Placement id from serverExtras. It keys every router lookup and every static InterstitialAd
     * call, so showAd, clean and isReady do nothing while it is null.
     */
    private String mPlacementId;
    /**
     * Optional name from serverExtras "name". getNetworkName returns it when it is non-empty.
     */
    private String mName;
    /**
     * Bidding payload. It is only overwritten by a non-empty value, so a payload from an earlier
     * load on this instance stays in place when the next serverExtras lacks one.
     */
    private String payload;

    /**
     * Assigned only in loadCustomAd, so the SDK callbacks and showAd depend on a load having run
     * first on this instance.
     */
    private InterstitialCallbackRouter mCallbackRouter;

    @Override
    public void loadCustomAd(final Context context, final Map<String, Object> localExtras,
                             final Map<String, String> serverExtras) {
        // Local copy taken once. Without a load listener neither success nor failure can be
        // reported, so the method returns without doing anything.
        final TPLoadAdapterListener loadAdapterListener = mLoadAdapterListener;
        if (loadAdapterListener == null) {
            return;
        }
        // A null or empty serverExtras leaves no placement id to use, so the load fails at once
        // with a configuration error.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                payload = serverExtras.get("Bidding-Payload");
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            // The load listener is registered before init starts, so it is already in the router
            // when the SDK load callbacks look it up by placement id.
            mCallbackRouter = InterstitialCallbackRouter.getInstance();
            mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);

            // requestAd runs only after init succeeds. An init failure is reported as a load
            // failure that carries the init error code and message.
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
     * Sets the SDK listener and the local extras for this placement before calling loadAd, so both
     * are in place when the load starts.
     */
    private void requestAd() {
        // Every callback ignores its placementId argument and resolves listeners from the router
        // by mPlacementId. If that id or the looked-up listener is null, the event is only logged
        // and dropped.
        InterstitialAd.setAdListener(mPlacementId, new InterstitialAdListener() {
            @Override
            public void onAdLoadSuccess(String placementId) {
                if (mPlacementId != null) {
                    TPLoadAdapterListener listener = mCallbackRouter.getListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdLoadSuccess: ");
                        // No ad object is passed on. Showing later goes through the static
                        // InterstitialAd calls keyed by placement id.
                        listener.loadAdapterLoaded(null);
                    } else {
                        Log.i(TAG, "onAdLoadSuccess but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdLoadSuccess but placementId == null: ");
                }
            }

            @Override
            public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                // The generic error is always reported. The SDK code and message are copied onto
                // it only when the SDK supplies an error object; for example, a code of 3 becomes
                // the string "3".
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
                        Log.i(TAG, "onAdLoadFailed: ");
                        listener.loadAdapterLoadFailed(failError);
                    } else {
                        Log.i(TAG, "onAdLoadFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdLoadFailed but placementId == null: ");
                }
            }

            @Override
            public void onAdDisplayed(String placementId) {
                if (mPlacementId != null) {
                    // Show events use the show listener, which exists only after showAd has
                    // registered it. Events that arrive before that are logged and dropped.
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdDisplayed: ");
                        listener.onAdShown();
                    } else {
                        Log.i(TAG, "onAdDisplayed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdDisplayed but placementId == null: ");
                }
            }

            @Override
            public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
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
                        Log.i(TAG, "onAdDisplayFailed: ");
                        // A display failure is reported to the show listener as a video error, not
                        // through the load listener.
                        listener.onAdVideoError(failError);
                    } else {
                        Log.i(TAG, "onAdDisplayFailed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdDisplayFailed but placementId == null: ");
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdClicked: ");
                        listener.onAdVideoClicked();
                    } else {
                        Log.i(TAG, "onAdClicked but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdClicked but placementId == null: ");
                }
            }

            @Override
            public void onAdClosed(String placementId) {
                if (mPlacementId != null) {
                    TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                    if (listener != null) {
                        Log.i(TAG, "onAdClosed: ");
                        listener.onAdClosed();
                    } else {
                        Log.i(TAG, "onAdClosed but listen == null: ");
                    }
                } else {
                    Log.i(TAG, "onAdClosed but placementId == null: ");
                }
            }
        });

        // Parameters collected by MaticooInitManager are attached to this placement before the
        // load is started.
        InterstitialAd.setLocalExtra(mPlacementId, MaticooInitManager.getInstance().getParameters());

        // A non-empty payload selects the payload overload of loadAd; otherwise a plain load is
        // made.
        if (!TextUtils.isEmpty(payload)) {
            InterstitialAd.loadAd(mPlacementId, payload);
        } else {
            InterstitialAd.loadAd(mPlacementId);
        }
    }

    @Override
    public void showAd() {
        // When no show listener is set or no placement id was loaded, nothing happens, not even an
        // error callback.
        if (mShowListener != null && mPlacementId != null) {
            // Registering the show listener here is what lets onAdDisplayed, onAdClicked and
            // onAdClosed reach it.
            mCallbackRouter.addShowListener(mPlacementId, mShowListener);

            boolean isReady = InterstitialAd.isReady(mPlacementId);
            Log.i(TAG, "showAd isReady : " + isReady);
            // When the SDK reports no ready ad, a TPError built from the literal "5" goes to the
            // listener just registered, and InterstitialAd.showAd is not called.
            if (!isReady) {
                TPShowAdapterListener listener = mCallbackRouter.getShowListener(mPlacementId);
                if (listener != null) {
                    listener.onAdVideoError(new TPError("5"));
                }
                return;
            }
            InterstitialAd.showAd(mPlacementId);
        }
    }

    @Override
    public void clean() {
        // With a placement id, the SDK ad is destroyed and the router entries for that id are
        // removed. Without one, nothing is done.
        if (mPlacementId != null) {
            InterstitialAd.destroy(mPlacementId);
            if (mCallbackRouter != null) {
                mCallbackRouter.removeListeners(mPlacementId);
            }
        }
    }

    @Override
    public boolean isReady() {
        // The null check comes first, so the SDK is never queried with a null placement id.
        return mPlacementId != null && InterstitialAd.isReady(mPlacementId);
    }

    @Override
    public String getNetworkName() {
        // Falls back to a fixed literal when serverExtras gave no name or an empty one.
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
        // The placement id is read here as well, because the token request can run before any load
        // on this instance, and the token is requested for that id.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
        }

        // Sets the init manager's state for the token path before initSDK is called.
        MaticooInitManager.getInstance().setInitState("2");
        MaticooInitManager.getInstance().initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
            @Override
            public void onSuccess() {
                // The same millisecond timestamp is passed to the SDK token call and returned
                // under "time_stamp", so the token and the reported time match.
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
                // An init failure still answers the listener, with an empty token and null extra
                // info.
                if (onS2STokenListener != null) {
                    onS2STokenListener.onTokenResult("", null);
                }
            }
        });
    }
}
