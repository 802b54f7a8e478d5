// Stand-in for the Maticoo SDK's VideoOptions (ad service): how a native ad's video starts and who
// hears its playback.
package com.maticoo.sdk.ad.video;

public class VideoOptions {
    private boolean startMuted;
    private VideoAdListener videoAdListener;

    public VideoAdListener getVideoAdListener() {
        return videoAdListener;
    }

    public static class Builder {
        private final VideoOptions options = new VideoOptions();

        public Builder setStartMuted(boolean startMuted) {
            options.startMuted = startMuted;
            return this;
        }

        public Builder setVideoAdListener(VideoAdListener videoAdListener) {
            options.videoAdListener = videoAdListener;
            return this;
        }

        public VideoOptions build() {
            return options;
        }
    }
}
