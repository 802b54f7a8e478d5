/*
 * Wraps one loaded Maticoo native ad for TradPlus in one of two modes chosen by the template flag.
 * In mode 0 it takes a NativeAd, copies its texts, icon URL and media into a TPNativeAdView, and
 * creates a NativeAdView and MediaView. registerClickView later binds those views and pauses and
 * resumes the media through activity lifecycle callbacks, which clean removes. Mode 1 holds only a
 * finished template view, which getRenderView and getNetworkObj return. The on* methods pass
 * events from MaticooNative to the show listener when one is set.
 */
package com.tradplus.ads.maticoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.adapter.nativead.TPNativeAdView;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.common.TPError;

import java.util.ArrayList;
import java.util.List;

public class MaticooNativeAd extends TPBaseAd {

    private final static String TAG = "MaticooNative";
    private NativeAd mMaticooNativeAd;
    private NativeAdView nativeAdView;
    private TPNativeAdView mTPNativeAdView;
    private MediaView mediaView;
    /**
     * 0 means self-rendered and 1 means a template view; the branches below test only for 0, so
     * any other value acts as template mode.
     */
    private int template;//0，自渲染；1模版渲染
    private View templateView;
    public MaticooNativeAd(NativeAd nativeAd,int template) {
        mMaticooNativeAd = nativeAd;
        this.template = template;
        initViewData(mMaticooNativeAd);
    }

    /**
     * This constructor leaves mTPNativeAdView, nativeAdView and mediaView null, so getTPNativeView
     * returns null and registerClickView does nothing.
     */
    public MaticooNativeAd(View templateView,int template) {
        this.template = template;
        this.templateView = templateView;
    }

    /**
     * Copies only non-empty texts into the TradPlus view; the icon URL is read through getIcon(),
     * so an ad whose getIcon() returns null makes this throw NullPointerException.
     */
    private void initViewData(NativeAd nativeAd) {
        mTPNativeAdView = new TPNativeAdView();
        //1. set subtitle
        String body = nativeAd.getBody();
        if (!TextUtils.isEmpty(body)) {
            mTPNativeAdView.setSubTitle(body);
        }
        //2. set call to action
        String callToAction = nativeAd.getCallToAction();
        if (!TextUtils.isEmpty(callToAction)) {
            mTPNativeAdView.setCallToAction(callToAction);
        }
        //3. set title
        String title = nativeAd.getHeadline();
        if (!TextUtils.isEmpty(title)) {
            mTPNativeAdView.setTitle(title);
        }
        //4. set icon url
        String iconImageUrl = nativeAd.getIcon().getUrl();
        if (!TextUtils.isEmpty(iconImageUrl)) {
            mTPNativeAdView.setIconImageUrl(iconImageUrl);
        }

        // The views are built on the application context from GlobalTradPlus, not on an activity.
        Context context = GlobalTradPlus.getInstance().getContext();
        NativeAd.MediaContent mediaContent = nativeAd.getMediaContent();
        mediaView = new MediaView(context);
        mediaView.setMediaContent(mediaContent);
        mTPNativeAdView.setMediaView(mediaView);

        // getCustomAdContainer gives this NativeAdView to the host in mode 0, and
        // registerClickView binds the ad to it.
        nativeAdView = new NativeAdView(context);
        nativeAdView.setNativeAd(nativeAd);

    }

    @Override
    public Object getNetworkObj() {
        if(template==0){
            return mMaticooNativeAd;
        }else {
            return templateView;
        }
    }

    @Override
    public ArrayList<String> getDownloadImgUrls() {
        // Rebuilds the inherited downloadImgUrls list on each call: it is cleared, then the icon
        // and main image URLs are added when non-empty; in template mode the list is left as it
        // was.
        if (mTPNativeAdView != null) {
            downloadImgUrls.clear();
            String iconUrl = mTPNativeAdView.getIconImageUrl();
            if (!TextUtils.isEmpty(iconUrl)) {
                downloadImgUrls.add(iconUrl);
            }
            String mainUrl = mTPNativeAdView.getMainImageUrl();
            if (!TextUtils.isEmpty(mainUrl)) {
                downloadImgUrls.add(mainUrl);
            }
        }
        return super.getDownloadImgUrls();
    }

    @Override
    public void registerClickView(ViewGroup container, ArrayList<View> clickableViews) {
        // Binding needs the self-rendered views; the SDK registers the clickable views against
        // nativeAdView and mediaView.
        if (mMaticooNativeAd != null && mediaView != null) {
            mMaticooNativeAd.registerViewForInteraction(nativeAdView, mediaView, clickableViews);
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context != null) {
                // The pause and resume of every activity, not only the one showing the ad, pause
                // and resume the media view; the context is then cast to Application, so it must
                // be the application context.
                callbacks = new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        Log.i(TAG, "onActivityResumed: ");
                        if (mediaView != null) {
                            mediaView.resume();
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        Log.i(TAG, "onActivityPaused: ");
                        if (mediaView != null) {
                            mediaView.pause();
                        }

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                };
                ((Application) context).registerActivityLifecycleCallbacks(callbacks);
            }
        }
    }

    @Override
    public TPNativeAdView getTPNativeView() {
        return mTPNativeAdView;
    }

    @Override
    public int getNativeAdType() {
        // 0 for a self-rendered ad and 1 for a template view, matching the template flag.
        if(template==0){
            return 0;
        }else {
            return 1;
        }

    }

    @Override
    public View getRenderView() {
        return templateView;
    }

    @Override
    public ViewGroup getCustomAdContainer() {
        if(template==0){
            return nativeAdView;
        }
        return null;
    }

    @Override
    public List<View> getMediaViews() {
        return null;
    }

    /**
     * Set by registerClickView and unregistered in clean.
     */
    private Application.ActivityLifecycleCallbacks callbacks;

    @Override
    public void clean() {
        Log.i(TAG, "clean : ");
        // Nothing was registered when callbacks is null, as in template mode or when binding was
        // skipped.
        if (callbacks != null) {
            Context context = GlobalTradPlus.getInstance().getContext();
            if (context != null) {
                ((Application) context).unregisterActivityLifecycleCallbacks(callbacks);
            }
        }
    }

    public void onAdShown() {
        if (mShowListener != null) {
            mShowListener.onAdShown();
        }
    }

    public void onAdClosed() {
        if (mShowListener != null) {
            mShowListener.onAdClosed();
        }
    }

    public void onAdVideoError(TPError tpError) {
        if (mShowListener != null) {
            mShowListener.onAdVideoError(tpError);
        }
    }

    public void onAdClicked() {
        if (mShowListener != null) {
            mShowListener.onAdClicked();
        }
    }

    public void onAdVideoStart() {
        if (mShowListener != null) {
            mShowListener.onAdVideoStart();
        }
    }

    public void onAdVideoEnd() {
        if (mShowListener != null) {
            mShowListener.onAdVideoEnd();
        }
    }

}
