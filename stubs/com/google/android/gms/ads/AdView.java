// Stand-in for Google Mobile Ads' banner AdView (ad service): a view that keeps its ad listener;
// each destroy is logged under the tag "GoogleAds".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Only logs here; the real AdView also destroys the ad.
     */
    public void destroy() {
        Log.i("GoogleAds", "AdView destroy");
    }
}
