// Stand-in for the Bigo Ads SDK's BannerAd (ad service): keeps its interaction listener; each
// destroy is logged under the tag "Bigo".
package sg.bigo.ads.api;

import android.util.Log;

public class BannerAd {
    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public AdInteractionListener getAdInteractionListener() {
        return listener;
    }

    public void destroy() {
        Log.i("Bigo", "BannerAd destroy");
    }
}
