/*
 * Loads a native ad from the Maticoo SDK for the TradPlus mediation layer and also supplies
 * bidding tokens. loadCustomAd reads the placement, bid payload, rendering mode, mute and
 * ad-choices settings from the extras into fields. It then asks MaticooInitManager to start the
 * SDK, and on success requestAd builds NativeAdOptions and VideoOptions and starts an AdLoader.
 * Load results go to mLoadAdapterListener. Display, click, close and video events are passed on
 * through the MaticooNativeAd held in mMaticooNativeAd, so those events are ignored until a load
 * has succeeded.
 */
package com.tradplus.ads.maticoo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.video.VideoAdListener;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;
import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.base.adapter.TPInitMediation;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdapter;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaticooNative extends TPNativeAdapter {

    private final static String TAG = "MaticooNative";
    private String mPlacementId;
    /**
     * Set only when the local extra need_down_load_img is the exact text "true"; it is passed to
     * downloadAndCallback for self-rendered ads.
     */
    private boolean mNeedDownloadImg = false;
    /**
     * Starts muted unless the server extra video_mute is present and is anything other than "1".
     */
    private boolean isVideoMute = true;//true为静音，false为有音
    /**
     * Rendering mode from is_template_rendering: 2 gives a self-rendered ad, 1 requests the MEDIUM
     * template, and any other value, including the default 0, gets a template view requested at
     * 320 by 640.
     */
    private int mIsTemplateRending;//2自渲染，其他为模板渲染
    /**
     * Ad-choices corner passed through adChoicesPostition; the default 3 is also what any value
     * other than 1 or 2 becomes.
     */
    private int adChoicesPosition = 3;
    /**
     * Bid payload from the Bidding-Payload server extra; when non-empty, requestAd sends it as the
     * request id.
     */
    private String payload;
    private String mName;
    /**
     * Wrapper for the loaded ad; the SDK listeners pass show-time events to it, so it is null and
     * those events are dropped until a load succeeds.
     */
    private MaticooNativeAd mMaticooNativeAd;

    @Override
    public void loadCustomAd(Context context, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        // Without a load listener no result could be reported, so nothing is loaded.
        if (mLoadAdapterListener == null) {
            return;
        }
        // Missing or empty server extras count as a configuration error and are reported at once
        // in the else branch.
        if (null != serverExtras && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            if (!TextUtils.isEmpty(serverExtras.get("Bidding-Payload"))) {
                payload = serverExtras.get("Bidding-Payload");
            }
            String isTemplateRending = serverExtras.get("is_template_rendering");
            if (!TextUtils.isEmpty(isTemplateRending)) {
                // A non-numeric value makes parseInt throw NumberFormatException out of this
                // method.
                mIsTemplateRending = Integer.parseInt(isTemplateRending);
            }
            String isVideoMuteValue = serverExtras.get("video_mute");
            // Example: "0" turns sound on, while "1" or an absent key leaves the default of muted.
            if (!TextUtils.isEmpty(isVideoMuteValue) && !"1".equals(isVideoMuteValue)) {
                isVideoMute = false;//1静音，0有声
                Log.i(TAG, "videoMute: " + isVideoMute);
            }
            if (serverExtras.containsKey("name")) {
                mName = serverExtras.get("name");
            }

            // Local extras are read only when the server extras were valid, because this block
            // sits inside that branch.
            if (null != localExtras && localExtras.size() > 0) {
                if (localExtras.containsKey("need_down_load_img")) {
                    // The value must be stored as a String, and only "true" turns image download
                    // on.
                    String need_down_load_img = (String) localExtras.get("need_down_load_img");
                    if (need_down_load_img.equals("true")) {
                        mNeedDownloadImg = true;
                    }
                }
                if (localExtras.containsKey("adchoices_position")) {
                    // The value must be an Integer, since the cast unboxes it; a null stored under
                    // this key would throw.
                    adChoicesPosition = (int) localExtras.get("adchoices_position");
                    Log.i(TAG, "adChoicesPosition: " + adChoicesPosition);
                }
            }
            // Loading waits for SDK initialization: requestAd runs only from onSuccess, and an
            // init failure is reported with the SDK's code and message.
            MaticooInitManager.getInstance().
                    initSDK(context, localExtras, serverExtras, new TPInitMediation.InitCallback() {
                        @Override
                        public void onSuccess() {
                            requestAd(context);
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

    /**
     * Builds the request from the fields set in loadCustomAd, attaches the load and video
     * listeners, and starts the load; it is reached only after the SDK has initialized.
     */
    private void requestAd(Context context) {
        NativeAdOptions.Builder builder = new NativeAdOptions.Builder();
        // Mode 1 uses the fixed MEDIUM template set further down instead of an explicit size;
        // modes 0 and 2 request 320 by 640.
        if (mIsTemplateRending != 1) {
            builder.setAdSize(new AdSize(320, 640));
        }
        builder.setAdChoicesPlacement(adChoicesPostition(adChoicesPosition));
        // Title, call to action, description and icon are all marked as required elements of the
        // requested ad.
        List<NativeAdOptions.AdElement> elements = new ArrayList<>();
        elements.add(NativeAdOptions.AdElement.TITLE);
        elements.add(NativeAdOptions.AdElement.CALL_TO_ACTION);
        elements.add(NativeAdOptions.AdElement.DESCRIBE);
        elements.add(NativeAdOptions.AdElement.ICON);

        builder.setRequiredElements(elements);
        // The shared parameters held by MaticooInitManager go with every request.
        builder.setLocalExtra(MaticooInitManager.getInstance().getParameters());
        if (!TextUtils.isEmpty(payload)) {
            builder.setRequestId(payload);
        }

        builder.setLoadListener(new NativeAdListener() {

            @Override
            public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {
                if (nativeAd != null) {
                    // In self-rendered mode the wrapper builds its own views from the NativeAd,
                    // and downloadAndCallback receives mNeedDownloadImg and reports the result.
                    if (mIsTemplateRending == 2) {
                        mMaticooNativeAd = new MaticooNativeAd(nativeAd, 0);
                        downloadAndCallback(mMaticooNativeAd, mNeedDownloadImg);
                    } else {
                        // Template modes need a finished view from the SDK; a null view is
                        // reported as a failed load.
                        View templateView = nativeAd.getTemplateView();
                        if (templateView == null) {
                            if (mLoadAdapterListener != null) {
                                TPError tpError = new TPError("Third-party network failed to provide an ad.");
                                tpError.setErrorMessage("templateView == null");
                                mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                            }
                            return;
                        }
                        mMaticooNativeAd = new MaticooNativeAd(templateView, 1);
                        if (mLoadAdapterListener != null) {
                            mLoadAdapterListener.loadAdapterLoaded(mMaticooNativeAd);
                        }
                    }
                    Log.i(TAG, "onAdLoadSuccess: ");
                } else {
                    if (mLoadAdapterListener != null) {
                        TPError tpError = new TPError("Third-party network failed to provide an ad.");
                        tpError.setErrorMessage("nativeAd == null");
                        mLoadAdapterListener.loadAdapterLoadFailed(tpError);
                    }
                }

            }

            @Override
            public void onAdLoadFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                // The generic error is sent even when the SDK passes no error object; the code and
                // message are added only when it does.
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
                // A show-time event that arrives before a successful load finds mMaticooNativeAd
                // null and is ignored.
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdShown();
                }

            }

            @Override
            public void onAdDisplayFailed(String placementId, com.maticoo.sdk.ad.utils.error.Error error) {
                if (mMaticooNativeAd != null) {
                    TPError tpError = new TPError("Didn't find valid adv.Show Failed");
                    if (error != null) {
                        String message = error.getMessage();
                        int code = error.getCode();
                        tpError.setErrorMessage(message);
                        tpError.setErrorCode("" + code);
                        Log.i(TAG, "onAdDisplayFailed: code :" + code + ", message :" + message);
                    }
                    Log.i(TAG, "onAdDisplayFailed: ");
                    // A display failure reaches the show listener through its video-error
                    // callback.
                    mMaticooNativeAd.onAdVideoError(tpError);
                }
            }

            @Override
            public void onAdClicked(String placementId) {
                Log.i(TAG, "onAdClicked: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdClicked();
                }

            }

            @Override
            public void onAdClosed(String placementId) {
                Log.i(TAG, "onAdClosed: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdClosed();
                }
            }

        });
        if (mIsTemplateRending == 1) {
            builder.setAdTemplate(NativeAdOptions.AdTemplate.MEDIUM);
        }

        VideoOptions.Builder videoBuilder = new VideoOptions.Builder();
        // Video start follows isVideoMute; video start and end are passed to the wrapper in the
        // same way as the display events.
        videoBuilder.setStartMuted(isVideoMute);
        videoBuilder.setVideoAdListener(new VideoAdListener() {
            @Override
            public void onVideoStarted(String placementId) {
                Log.i(TAG, "onVideoStarted: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdVideoStart();
                }
            }

            @Override
            public void onVideoCompleted(String placementId) {
                Log.i(TAG, "onVideoCompleted: ");
                if (mMaticooNativeAd != null) {
                    mMaticooNativeAd.onAdVideoEnd();
                }
            }
        });

        // The loader is a local variable; results come back only through the listeners attached
        // above.
        final AdLoader adLoader = new AdLoader.Builder(context, mPlacementId)
                .setNativeAdOptions(builder.build())
                .setVideoOptions(videoBuilder.build())
                .build();
        Log.i(TAG, "adLoader loadAd: ");
        adLoader.loadAd();
    }

    @Override
    public void clean() {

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
     * Passes 1 and 2 through and maps every other value, such as 0 or 5, to 3.
     */
    private int adChoicesPostition(int adChoicesPosition) {
        if (adChoicesPosition == 1) {
            return 1;
        } else if (adChoicesPosition == 2) {
            return 2;
        } else {
            return 3;
        }
    }

}
