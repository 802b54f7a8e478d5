// Stand-in for Meta Audience Network's banner AdView (ad service): a view; each destroy is logged
// under the tag "MetaAds".
package com.facebook.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /**
     * Only logs here; the real AdView also releases its ad.
     */
    public void destroy() {
        Log.i("MetaAds", "AdView destroy");
    }
}
