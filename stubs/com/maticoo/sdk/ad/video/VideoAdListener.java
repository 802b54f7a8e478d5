// Stand-in for the Maticoo SDK's VideoAdListener (ad service): a native ad video's playback events.
package com.maticoo.sdk.ad.video;

public interface VideoAdListener {
    void onVideoStarted(String placementId);

    void onVideoCompleted(String placementId);
}
