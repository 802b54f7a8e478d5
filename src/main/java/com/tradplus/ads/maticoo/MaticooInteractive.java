/*
 * Adapts the SDK's interactive ad to the mediation layer's interactive adapter. loadCustomAd
 * registers its load listener with InterstitialCallbackRouter under the placement id, replaces its
 * own field with the router's listener, then initializes the SDK and calls requestAd on success.
 * requestAd's listener stores the ready view for getInterActiveView and reports the load with a
 * null ad object. Later entrance and full-screen events go to mShowListener, which showAd likewise
 * routes through the router. clean destroys the SDK ad and detaches its listener.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.interact.InteractAd;
import com.maticoo.sdk.ad.interact.InteractAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.interactive.TPInterActiveAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.Map;

public class MaticooInteractive extends TPInterActiveAdapter {

    private static final String TAG = "MaticooInteractive";

    private InteractAd mInteractAd;
    private String mPlacementId;
    private String mName;
    /**
     * Set only by the ready callback, so getInterActiveView returns null until a load succeeds.
     */
    private View interactiveAdView;
    /**
     * Set in loadCustomAd; showAd returns early while it is still null.
     */
    private InterstitialCallbackRouter mCallbackRouter;

    @Override
    public void loadCustomAd(final Context context, Map<String, Object> localParams, Map<String, String> serverExtra) {
        if (mLoadAdapterListener == null) {
            return;
        }

        if (serverExtra == null || serverExtra.size() <= 0) {
            mLoadAdapterListener.loadAdapterLoadFailed(new TPError("Native Network or Custom Event adapter was configured incorrectly."));
            return;
        } else {
            mPlacementId = serverExtra.get("placementId");

            if (serverExtra.containsKey("name")) {
                mName = serverExtra.get("name");
            }

            // After registering, the field is replaced with what the router holds for this
            // placement, so every later load callback goes through the router's listener.
            mCallbackRouter = InterstitialCallbackRouter.getInstance();
            mCallbackRouter.addListener(mPlacementId, mLoadAdapterListener);
            mLoadAdapterListener = mCallbackRouter.getListener(mPlacementId);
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
        mInteractAd = new InteractAd(context, mPlacementId);
        mInteractAd.setAdListener(new InteractAdListener() {
            @Override
            public void onInteractAdReady(String placementId, View view) {
                Log.i(TAG, "onInteractAdReady: ");
                if (mLoadAdapterListener != null) {
                    // The view is kept only when a listener exists; the load is reported with null
                    // because the host obtains the view through getInterActiveView.
                    interactiveAdView = view;
                    mLoadAdapterListener.loadAdapterLoaded(null);
                }
            }

            @Override
            public void onInteractAdFailed(String placementId, Error error) {
                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                if (error != null) {
                    String message = error.getMessage();
                    tpError.setErrorCode(error.getCode() + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdFailed: ");
                if (mLoadAdapterListener != null) {
                    mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                }
            }

            // Entrance display is only logged; the shown event is reported when the full screen
            // opens.
            @Override
            public void onInteractAdEntranceShowed(String placementId) {
                Log.i(TAG, "onInteractAdEntranceShowed: ");
            }

            @Override
            public void onInteractAdEntranceShowFailed(String placementId, Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    tpError.setErrorCode(error.getCode() + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdEntranceShowFailed: ");
                // Both entrance and full-screen failures are reported as onAdVideoError.
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }
            }

            @Override
            public void onInteractAdEntranceClick(String placementId) {
                Log.i(TAG, "onInteractAdEntranceClick: ");
                if (mShowListener != null) {
                    mShowListener.onAdClicked();
                }
            }

            @Override
            public void onInteractAdFullScreenOpened(String placementId) {
                Log.i(TAG, "onInteractAdFullScreenOpened: ");
                // The impression is counted at full-screen open, not when the entrance appears.
                if (mShowListener != null) {
                    mShowListener.onAdShown();
                }
            }

            @Override
            public void onInteractAdFullScreenOpenFailed(String placementId, Error error) {
                TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                if (error != null) {
                    String message = error.getMessage();
                    tpError.setErrorCode(error.getCode() + "");
                    tpError.setErrorMessage(message);
                    Log.i(TAG, "error：" + error.toString());
                }
                Log.i(TAG, "onInteractAdFullScreenOpenFailed: ");
                if (mShowListener != null) {
                    mShowListener.onAdVideoError(tpError);
                }
            }

            @Override
            public void onInteractAdFullScreenClose(String placementId) {
                Log.i(TAG, "onInteractAdFullScreenClose: ");
                if (mShowListener != null) {
                    mShowListener.onAdClosed();
                }
            }
        });
        // The mediation tag map is attached before loading; this ad type has no bidding payload
        // branch.
        mInteractAd.setLocalExtra(MaticooInitManager.getInstance().getParameters());
        mInteractAd.loadAd();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public View getInterActiveView() {
        return interactiveAdView;
    }

    @Override
    public void showAd() {
        // showAd draws nothing itself; it needs a prior load and a show listener, then swaps
        // mShowListener for the router's copy so later SDK events reach it.
        if (mCallbackRouter == null || mShowListener == null) {
            return;
        }
        mCallbackRouter.addShowListener(mPlacementId, mShowListener);
        mShowListener = mCallbackRouter.getShowListener(mPlacementId);
    }

    @Override
    public void clean() {
        // Detaching the listener after destroy stops further callbacks into this instance, and
        // nulling makes a repeated clean a no-op.
        if (mInteractAd != null) {
            mInteractAd.destroy();
            mInteractAd.setAdListener(null);
            mInteractAd = null;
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
}
