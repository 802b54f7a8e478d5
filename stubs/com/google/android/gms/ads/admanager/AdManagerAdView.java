// Stand-in for Google Ad Manager's banner AdManagerAdView (ad service): a view that keeps its ad
// listener; each destroy is logged under the tag "GoogleAds".
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;

public class AdManagerAdView extends FrameLayout {
    private AdListener adListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /**
     * Only logs here; the SDK's view also destroys its ad.
     */
    public void destroy() {
        Log.i("GoogleAds", "AdManagerAdView destroy");
    }
}
