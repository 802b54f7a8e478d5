/*
 * Drives one MAX banner view attached to the activity's root content FrameLayout. createAdAt
 * stores the gravity before CreateAd, so createPlatformAd can build a full-width 55 dp view on the
 * UI thread, anchored at that gravity. Two flags are shared between the calling thread and posted
 * UI tasks. needsLoad lets loadAd run once until a destroy or a load failure sets it again. shown
 * decides the visibility applied at load time and whether revenue events are forwarded. Hiding and
 * destroying only set the view to GONE, and the view stays in the container.
 */
package com.meldaro.sdk.ads.max;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.meldaro.sdk.ads.common.AD_TYPE;

public final class MaxBannerAdController extends BaseAdsController
    implements MaxAdViewAdListener, MaxAdRevenueListener {

    public MaxAdView adView;
    public FrameLayout container;
    /**
     * Any value other than Gravity.BOTTOM is named "top" in positionName, e.g. Gravity.CENTER.
     */
    public int gravity = Gravity.BOTTOM;
    /**
     * MaxBannerAds passes this as the placement when it shows the banner.
     */
    public String positionName = "bottom";

    /**
     * True between showPlatformAd and hidePlatformAd; it also controls whether revenue is
     * reported.
     */
    public boolean shown = false;
    public boolean needsLoad = true; // loadAd() still has to be called on the view


    public MaxBannerAdController(Activity activity, IAdsCallback callback, IAmazonAdsController amazonController) {
        super(0, AD_TYPE.Banner, activity, callback ,amazonController);
        this.loadingQueueEnabled = false;

        adView = null;
        // container stays null if the root content view is not a FrameLayout, and in that case
        // loadPlatformAd never loads.
        View topView = activity.findViewById(android.R.id.content);
        if(topView instanceof FrameLayout)
            container = (FrameLayout) topView;

    }

    public void createAdAt(String id,int gravity)
    {
        this.gravity = gravity;
        positionName = gravity == Gravity.BOTTOM ? "bottom" : "top";
        super.CreateAd(id);
    }

    @Override
    public void clearCache() {

        // destroyPlatformAd only hides the view and sets needsLoad, and createPlatformAd returns
        // early when a view exists, so the same view is reused and the next load reloads it.
        destroyPlatformAd();
        createPlatformAd();
        super.clearCache();

    }

    @Override
    public void destroyPlatformAd() {

        if (adView == null)
            return;

        needsLoad = true;
        activity.runOnUiThread(() -> {
            adView.setVisibility(View.GONE);
        });

    }

    @Override
    public void loadPlatformAd() {

        if (container != null && needsLoad) {

            // Cleared before the UI task runs, so a second call made before the task runs does not
            // queue another load; the catch sets it again so that a later call retries.
            needsLoad = false;
            activity.runOnUiThread(() -> {

                try {
                    adView.setVisibility(shown ? View.VISIBLE : View.GONE);
                    adView.loadAd();
                } catch (Exception e) {
                    needsLoad = true; // did not work, retry later
                }
            });
        }

    }

    @Override
    public void createPlatformAd() {

        if (adView!=null) return;
        activity.runOnUiThread(()
                -> {
            adView = new MaxAdView(unitId);
            adView.setListener(this);
            adView.setRevenueListener(this);
            // Runs after adView is assigned, because setLocalExtraParameter, e.g. the gpid set in
            // onNewPlatformAd, writes straight into adView.
            applyDefaultLocalExtraParameters();
            adsCallback.onNewPlatformAd(this);
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 55 dp is converted to pixels for the activity's screen density.
            int height = AppLovinSdkUtils.dpToPx(activity,55);
            var windowLayoutParams = new FrameLayout.LayoutParams(width, height);
            windowLayoutParams.gravity = gravity;
            adView.setLayoutParams(windowLayoutParams);
            container.addView(adView);

        });
    }

    @Override
    public void showPlatformAd() {
        shown = true;
        activity.runOnUiThread(()-> adView.setVisibility(View.VISIBLE));
    }

    @Override
    public boolean isReadyPlatformAd() {
        // Becomes true as soon as a load has been issued and has not failed; it does not wait for
        // MAX to report the ad as loaded.
        return (adView !=null) && !needsLoad;
    }

    @Override
    public void onAdCollapsed(MaxAd ad) {}

    @Override
    public void onAdExpanded(MaxAd ad) {}

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        // Set again so that the next loadPlatformAd retries the load.
        needsLoad = true;
        super.onAdLoadFailed(adUnitId,error);
    }

    @Override
    public void onAdRevenuePaid(MaxAd ad) {

        // Revenue from a banner that is not being shown is not forwarded to the base class.
        if(!shown)
            return;

        super.onAdRevenuePaid(ad);
    }

    @Override
    public void setExtraParameter(String key, String value) {

        adView.setExtraParameter(key, value);

    }

    @Override
    public void setLocalExtraParameter(String key, Object value) {

        adView.setLocalExtraParameter(key, value);
    }

    @Override
    public void hidePlatformAd() {
        // With no view yet there is nothing to hide, and shown stays unchanged.
        if (adView == null )
            return;
        shown = false;
        activity.runOnUiThread(
                () -> {
                    adView.setVisibility(View.GONE);
                });
    }

}
