package com.meldaro.sdk.ads.max;

import android.app.Activity;

import com.amazon.aps.ads.model.ApsAdNetwork;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;

public abstract class BaseMaxAmazonAds implements IAmazonAdsController {

    /**
     * The Amazon bid is requested only on the first load of this object; every later load goes
     * straight to MAX.
     */
    private boolean isFirstLoad = true;

    /**
     * Support activity with amazon.
     */
    protected Activity _unityActivity;

    /**
     * Amazon ad unit id.
     */
    protected String _amazonId;

    /**
     * The ad size of the Amazon bidding data corresponds to the requests of AppLovin MAX.
     */
    protected DTBAdSize _adSize;


    /**
     * Constructs a new instance of the `BaseMaxAmazonAds` class with the specified Activity and Amazon Id.
     *
     * @param activity  The activity associated with the Amazon ads managed by this class.
     * @param amazonId The unique Id assigned to the Amazon ads.
     */
    public BaseMaxAmazonAds(Activity activity, String amazonId) {
        this._unityActivity = activity;
        this._amazonId = amazonId;
    }

    /**
     * Loads ads from Amazon based on the given BaseAdsController and a callback to run upon loading completion.
     *
     * @param controller  The controller responsible for ad management.
     * @param completion The callback to execute when the ad loading process is completed.
     * @return True if an ad loading process has been initiated; otherwise, false.
     */
    @Override
    public boolean loadAmazonAds(final BaseAdsController controller, Runnable completion) {
        // With an empty Amazon ID, or after the first call, this returns false so the caller loads
        // without a bid.
        if (!this.isFirstLoad || this._amazonId.isEmpty()) {
            return false;
        }

        this.isFirstLoad = false;

        DTBAdNetworkInfo info = new DTBAdNetworkInfo(ApsAdNetwork.MAX);
        DTBAdRequest request = new DTBAdRequest(this._unityActivity, info);
        // Set the ad size to bid on.
        request.setSizes(this._adSize);

        DTBAdCallback adCallback = new DTBAdCallback() {
            @Override
            public void onSuccess(DTBAdResponse response) {
                // Success and failure both attach their result and continue the MAX load, so the
                // load never waits on a bid that will not come.
                controller.setLocalExtraParameter("amazon_ad_response", response);
                if (completion != null) {
                    completion.run();
                }
            }

            @Override
            public void onFailure(AdError error) {
                controller.setLocalExtraParameter("amazon_ad_error", error);
                if (completion != null) {
                    completion.run();
                }
            }
        };

        // Request the ad
        request.loadAd(adCallback);
        // Returning true means the caller must not start its own load; the completion callback
        // will start it instead.
        return true;
    }

}
