// Stand-in for the Maticoo SDK's MediaView (ad service): the view that plays a native ad's media;
// each resume and pause is logged under the tag "Maticoo".
package com.maticoo.sdk.ad.nativead.view;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.core.MaticooAds;

public class MediaView extends FrameLayout {
    private NativeAd.MediaContent mediaContent;

    public MediaView(Context context) {
        super(context);
    }

    public void setMediaContent(NativeAd.MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }

    public void resume() {
        Log.i(MaticooAds.TAG, "MediaView resume");
    }

    public void pause() {
        Log.i(MaticooAds.TAG, "MediaView pause");
    }
}
