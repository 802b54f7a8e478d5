// Stand-in for the Maticoo SDK's BannerAdOptions (ad service): a banner request's placement id and
// whether the banner refreshes itself and can be closed.
package com.maticoo.sdk.ad.banner;

public class BannerAdOptions {
    private final String placementId;
    private boolean canCloseAd;
    private boolean autoRefresh;

    private BannerAdOptions(String placementId) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public boolean isCanCloseAd() {
        return canCloseAd;
    }

    public static class Builder {
        private final BannerAdOptions options;

        public Builder(String placementId) {
            options = new BannerAdOptions(placementId);
        }

        public Builder setCanCloseAd(boolean canCloseAd) {
            options.canCloseAd = canCloseAd;
            return this;
        }

        public Builder setAutoRefresh(boolean autoRefresh) {
            options.autoRefresh = autoRefresh;
            return this;
        }

        public BannerAdOptions build() {
            return options;
        }
    }
}
