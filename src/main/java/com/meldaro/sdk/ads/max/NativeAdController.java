/*
 * Drives one AppLovin MAX native ad from load to close and shows it in the overlay owned by
 * NativeAdContainer. loadPlatformAd posts buildAdView, which inflates a fresh ad layout, records
 * its views in NativeViewHolder and asks the loader for an ad bound to them. NativeAdListener
 * stores the loaded ad, its rendered view and its media aspect ratio, and sets adReady. showAd
 * sizes the media area and header, optionally applying a network-specific JSON layout, starts the
 * close countdown and attaches the ad view. Closing or a display failure empties the overlay and
 * clears readiness.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.meldaro.adsbidding.R;
import com.meldaro.sdk.ads.common.AD_TYPE;
import com.meldaro.sdk.ads.common.AdInfo;

public final class NativeAdController extends BaseAdsController implements MaxAdRevenueListener
{
    public MaxAd                 nativeAd;
    public View                  adView;
    public LinearLayout          contentLayout;
    public FrameLayout           mediaLayout;
    public MaxNativeAdView       nativeAdView;
    /**
     * Width over height of the ad's media as reported by the network, or 0 when unknown; showAd
     * derives the media height from it.
     */
    public float                 mediaAspectRatio;
    public boolean               adReady;
    /**
     * The height that media_layout declares in the freshly inflated layout, captured before any
     * config can change it.
     */
    public int                   adHeight;
    public MaxNativeAdLoader     nativeAdLoader;
    public IAdsCallback          rewardAdsCallback;
    public IAdsCallback          interstitialAdsCallback;
    public IAdsCallback          nativeAdsCallback;
    public final NativeAdContainer container;
    public final NativeViewHolder viewHolder;

    public NativeAdController(
        Activity         activity,
        NativeAdContainer container,
        IAdsCallback     callback
    ) {
        super(0, AD_TYPE.Native, activity, callback, null);
        this.container  = container;
        // The holder shares the container, so config entries can also reach the header and close
        // views.
        this.viewHolder = new NativeViewHolder(container);
    }

    public final class NativeAdListener extends MaxNativeAdListener
    {
        @Override
        public void onNativeAdLoaded(MaxNativeAdView nativeAdView,MaxAd ad)
        {
            // A newly loaded ad replaces any earlier one, which is destroyed through the loader
            // before its reference is overwritten.
            if ( NativeAdController.this.nativeAd != null ) {
                if ( NativeAdController.this.nativeAdLoader != null ) {
                    NativeAdController.this.nativeAdLoader.destroy(NativeAdController.this.nativeAd);
                }
            }

            NativeAdController.this.nativeAd      = ad;
            NativeAdController.this.nativeAdView  = nativeAdView;
            NativeAdController.this.adReady       = true;

            // The base is notified before adInfo.adAspectRatio is written below.
            NativeAdController.this.onAdLoaded(ad);

            MaxNativeAd nativeAd = ad.getNativeAd();

            // Reset to 0 so that a missing MaxNativeAd or a NaN ratio makes showAd fall back to
            // the layout's own media height.
            NativeAdController.this.mediaAspectRatio = 0.0f;

            if ( nativeAd != null ) {
                float aspectRatio = nativeAd.getMediaContentAspectRatio();
                if (!Float.isNaN(aspectRatio)) {
                    NativeAdController.this.mediaAspectRatio = aspectRatio;
                }
            }

            // Rounded to two decimals, for example 1.7777 * 100 = 177.77, rounded to 178, then
            // divided by 100.0 gives 1.78.
            NativeAdController.this.adInfo.adAspectRatio = Math.round(NativeAdController.this.mediaAspectRatio * 100.0) / 100.0;
        }

        @Override
        public void onNativeAdLoadFailed(String unitId,MaxError error)
        {
            NativeAdController.this.onAdLoadFailed(unitId, error);
        }

        @Override
        public void onNativeAdClicked(MaxAd ad)
        {
            NativeAdController.this.onAdClicked(ad);
        }

        @Override
        public void onNativeAdExpired(MaxAd ad)
        {
            NativeAdController.this.onAdExpired();
        }
    }

    @Override
    public void clearCache()
    {
        // The loader is rebuilt from scratch: the held ad and the loader are destroyed, a new
        // loader is made, and then the base clears its own state.
        this.destroyPlatformAd();
        this.createPlatformAd();
        super.clearCache();
    }

    @Override
    public void createPlatformAd()
    {
        // Every call makes a new loader with this controller as revenue listener and a new
        // NativeAdListener; buildAdView and both parameter setters use whichever loader was made
        // last.
        this.nativeAdLoader = new MaxNativeAdLoader(this.unitId);
        this.nativeAdLoader.setRevenueListener(this);
        this.nativeAdLoader.setNativeAdListener(new NativeAdListener());

        this.applyDefaultLocalExtraParameters();
        this.adsCallback.onNewPlatformAd(this);
    }

    @Override
    public void destroyPlatformAd()
    {
        // adReady is cleared only when an ad was held; the loader itself is destroyed either way.
        if ( this.nativeAd != null ) {
            if ( this.nativeAdLoader != null ) {
                this.nativeAdLoader.destroy(this.nativeAd);
            }
            this.nativeAd = null;
            this.adReady  = false;
        }
        if ( this.nativeAdLoader != null ) {
            this.nativeAdLoader.destroy();
        }
    }

    @Override
    public void loadPlatformAd()
    {
        // Readiness drops at once and is set again only by onNativeAdLoaded. buildAdView is posted
        // to the UI thread because it inflates views.
        this.adReady = false;
        this.activity.runOnUiThread(this::buildAdView);
    }

    @Override
    public void showPlatformAd()
    {
        // The close handler is attached on every show; the close area stays GONE until the
        // countdown finishes.
        this.container.closeTouchView.setOnClickListener(this::onCloseClicked);
        this.activity.runOnUiThread(this::showAd);
    }

    @Override
    public void hidePlatformAd()
    {

    }

    public void buildAdView()
    {
        // buildAdView runs on the UI thread, so the runOnUiThread block inside inflateAdView
        // executes immediately and the overlay is attached before the ad layout is inflated.
        this.container.inflateAdView(this.activity);

        LayoutInflater inflater = LayoutInflater.from(this.activity);

        // 参数(布局id, 父容器, 是否自动添加到根容器中)
        this.adView        = inflater.inflate(R.layout.native_ad_view,this.container.containerLayout,false);
        this.mediaLayout   = this.adView.findViewById(R.id.media_layout);
        this.contentLayout = this.adView.findViewById(R.id.content_layout);

        NativeViewHolder nativeHolder = this.viewHolder;
        View             adView       = this.adView;
        FrameLayout      nativeLayout = this.mediaLayout;

        // Every view a JSON config can name is recorded here, so findViewByName resolves names
        // against this inflation and not an earlier one.
        nativeHolder.nativeRootContainer = adView;

        nativeHolder.topTitleContainer   = adView.findViewById(R.id.top_title_container);
        nativeHolder.topIconImage        = adView.findViewById(R.id.top_icon_image_view);
        nativeHolder.topTitleText        = adView.findViewById(R.id.top_title_text);
        nativeHolder.topFullContainer    = adView.findViewById(R.id.top_full_container);

        nativeHolder.mediaLayout         = nativeLayout;
        nativeHolder.mediaViewContainer  = adView.findViewById(R.id.media_view_container);
        nativeHolder.mediaAdIcon         = adView.findViewById(R.id.media_ad_icon);
        nativeHolder.contentLayout       = contentLayout;
        nativeHolder.iconImageView       = adView.findViewById(R.id.icon_image_view);
        nativeHolder.titleTextView       = adView.findViewById(R.id.title_text_view);
        nativeHolder.optionsView         = adView.findViewById(R.id.options_view);
        nativeHolder.titleLayout         = adView.findViewById(R.id.title_layout);
        nativeHolder.bodyTextLayout      = adView.findViewById(R.id.body_text_layout);
        nativeHolder.ctaAdTextView       = adView.findViewById(R.id.cta_ad_text_view);
        nativeHolder.xaStreamerImage     = adView.findViewById(R.id.xa_inters_streamer_img);
        nativeHolder.ctaButtonLayout     = adView.findViewById(R.id.cta_button_layout);
        nativeHolder.ctaButtonRootPoint  = adView.findViewById(R.id.cta_button_root_point);
        nativeHolder.ctaButton           = adView.findViewById(R.id.cta_button);

        nativeHolder.ctaTitleLayout      = adView.findViewById(R.id.cta_title_layout);
        nativeHolder.ctaTitleText        = adView.findViewById(R.id.cta_title_text);
        nativeHolder.ctaIconLayer        = adView.findViewById(R.id.cta_icon_layer);
        nativeHolder.ctaTitleIcon        = adView.findViewById(R.id.cta_title_icon);
        nativeHolder.ctaBodyText         = adView.findViewById(R.id.cta_body_text);
        nativeHolder.bodyTextView        = adView.findViewById(R.id.body_text_view);

        // When no config applies, showAd uses this value as the floor for the media height.
        this.adHeight = this.mediaLayout.getLayoutParams().height;

        // Create native ad view and bind corresponding view elements.
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(adView)
            .setTitleTextViewId(R.id.title_text_view)
            .setBodyTextViewId(R.id.body_text_view)
            .setIconImageViewId(R.id.icon_image_view)
            .setMediaContentViewGroupId(R.id.media_view_container) // 视频等Media区域
            .setOptionsContentViewGroupId(R.id.options_view)
            .setStarRatingContentViewGroupId(R.id.star_rating_view)
            .setCallToActionButtonId(R.id.cta_button)
            .build();

        // Load ad.
        this.nativeAdLoader.loadAd(new MaxNativeAdView(binder, this.activity));
    }

    @Override
    public boolean isReadyPlatformAd()
    {
        if (  this.adReady ) {
            if ( this.nativeAd != null ) {
                // An ad counts as ready only when it is loaded, the MaxAd exists, and the
                // network's native ad exists and has not expired.
                return this.nativeAd.getNativeAd() != null && !this.nativeAd.getNativeAd().isExpired();
            }
        }
        return false;
    }

    /**
     * Runs on the UI thread and needs a loaded nativeAd, because the network name is read from it.
     * It sizes the media, header and container, restarts the countdown, attaches the rendered ad
     * view, shows the overlay and reports the display.
     */
    public void showAd()
    {
        float mediaAspectRatio = this.mediaAspectRatio;

        AdInfo adInfo = this.adInfo;
        boolean fullScreenAd = adInfo.playAdType != AD_TYPE.Rewarded && adInfo.placement.contains("Game");

        int itemHeight = 0;

        int mediaHeight  = this.adHeight;

        boolean fullScreen = false;
        // String.valueOf turns a null network name into "null", so such an ad takes the non-Google
        // branch.
        String adSource = String.valueOf(this.nativeAd.getNetworkName()).toLowerCase();
        // Google or AdMob ads use admobConfig and all other networks use metaConfig. With a
        // config, itemHeight is the config's topOffHeight and mediaHeight is re-read because the
        // config may have resized media_layout. Without a config, itemHeight is the header's
        // declared height.
        if ( adSource.contains("google") || adSource.contains("admob") ) {
            String config = this.container.admobConfig;
            if ( config != null && !config.isEmpty() ) {
                this.container.closeView.setBackgroundResource(R.mipmap.big_close);
                itemHeight = this.viewHolder.applyConfig("admob",this.container.admobConfig);
                mediaHeight = this.mediaLayout.getLayoutParams().height;
                fullScreen = this.viewHolder.clickFullScreen;
            }
            else {
                itemHeight = this.container.topLayout.getLayoutParams().height;
                // Only the AdMob default path uses the ad_close image; every other path uses
                // big_close.
                this.container.closeView.setBackgroundResource(R.mipmap.ad_close);
            }
        }
        else {
            String config = this.container.metaConfig;
            if ( config != null && !config.isEmpty()) {
                this.container.closeView.setBackgroundResource(R.mipmap.big_close);
                itemHeight = this.viewHolder.applyConfig("meta",this.container.metaConfig);
                mediaHeight = this.mediaLayout.getLayoutParams().height;
                fullScreen = this.viewHolder.clickFullScreen;
            }
            else {
                itemHeight = this.container.topLayout.getLayoutParams().height;
                this.container.closeView.setBackgroundResource(R.mipmap.big_close);
            }
        }

        ViewGroup.LayoutParams params = this.mediaLayout.getLayoutParams();
        int newMediaPlayerHeight = 0;
        // For example, a 1080 by 2400 screen and a ratio of 1.78 give 1080 / 1.78 ≈ 606.7, below
        // half the height (1200), so the media gets max(mediaHeight, 606). A ratio of 0.5 would
        // give 2160, which is capped at 1200.
        if (mediaAspectRatio > 0) {
            DisplayMetrics metrics     = this.activity.getResources().getDisplayMetrics();
            double         fullWidthHeight = metrics.widthPixels / mediaAspectRatio;
            // 创建自适应尺寸的view
            newMediaPlayerHeight = (int) Math.min(metrics.heightPixels * 0.5f, fullWidthHeight);
        }
        params.height = Math.max(mediaHeight,newMediaPlayerHeight);
        this.mediaLayout.setLayoutParams(params);

        // media_layout must sit inside a LinearLayout for this cast to hold.
        LinearLayout.LayoutParams mediaLayoutParams = (LinearLayout.LayoutParams)(this.mediaLayout.getLayoutParams());
        // With weight 1 the media stretches, so the screen height stands in for the content
        // height; otherwise the content height is the media height plus the content layout's
        // declared height.
        int contentHeight = mediaLayoutParams.weight == 1 ? this.activity.getResources().getDisplayMetrics().heightPixels : mediaLayoutParams.height + this.contentLayout.getLayoutParams().height;

        int  topHeight = itemHeight + contentHeight;
        View topView = this.container.topLayout;
        FrameLayout.LayoutParams containerParams = (FrameLayout.LayoutParams)topView.getLayoutParams();
        // The header is shifted up by half of the combined height, for example itemHeight 120 and
        // contentHeight 900 give a top margin of -510.
        containerParams.topMargin = -1 * topHeight / 2;
        topView.setLayoutParams(containerParams);

        ViewGroup.LayoutParams layoutParams = this.container.containerLayout.getLayoutParams();
        // clickFullScreen from the applied config stretches the ad container over the whole
        // overlay; otherwise the container wraps the ad.
        if ( fullScreen ) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            this.container.containerLayout.setLayoutParams(layoutParams);
        }
        else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            this.container.containerLayout.setLayoutParams(layoutParams);
        }

        // Restart the countdown shown before the close button appears
        CountDownTimer countDownTimer = this.container.countDownTimer;
        // A timer from an earlier show is cancelled so that it cannot hide the text or reveal the
        // close area in the middle of this countdown.
        if ( countDownTimer != null ) {
            countDownTimer.cancel();
            this.container.countDownTimer = null;
        }

        // The close area stays hidden and the countdown text is shown until
        // NativeCountdownTimer.onFinish swaps them; with the default of 3, "3s" is shown and the
        // close area appears after 3 seconds.
        this.container.countdownText.setVisibility(View.VISIBLE);
        this.container.closeTouchView.setVisibility(View.GONE);
        this.container.countdownSeconds = this.container.defaultCountdown;

        String countdownString = this.container.countdownSeconds + "s";
        this.container.countdownText.setText(countdownString);

        // The timer runs for defaultCountdown seconds with one-second ticks.
        this.container.countDownTimer = new NativeCountdownTimer(this.container,this.container.defaultCountdown * 1000L).start();

        // nativeAdView must have no parent at this point; removeAdViews empties the container on
        // close or on display failure.
        this.container.containerLayout.addView(this.nativeAdView);
        this.container.rootLayout.setVisibility(View.VISIBLE);

        // NativeAdListener receives no display event, so the display is reported here once the
        // overlay is visible.
        this.onAdDisplayed(this.nativeAd);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad,MaxError error){
        super.onAdDisplayFailed(ad,error);

        // A failed display clears readiness and empties the overlay, so a later show needs a new
        // load.
        this.adReady = false;
        this.container.removeAdViews(this.activity);
    }

    @Override
    public void setExtraParameter(String key,String value)
    {
        // Both setters forward to the current loader and need createPlatformAd to have run first.
        this.nativeAdLoader.setExtraParameter(key, value);
    }

    @Override
    public void setLocalExtraParameter(String key,Object value)
    {
        this.nativeAdLoader.setLocalExtraParameter(key, value);
    }

    /**
     * The timer is stopped and the views are cleared first. The hide is then reported while
     * nativeAd is still referenced, and only after that is the ad destroyed through the loader.
     * nativeAd keeps its reference, but isReadyPlatformAd returns false because adReady is now
     * false.
     */
    public void onCloseClicked(View view)
    {
        this.adReady = false;
        this.container.removeAdViews(this.activity);
        this.onAdHidden(this.nativeAd);

        if ( this.nativeAd != null ) {
            if ( this.nativeAdLoader != null ) {
                this.nativeAdLoader.destroy(this.nativeAd);
            }
        }
    }
}
