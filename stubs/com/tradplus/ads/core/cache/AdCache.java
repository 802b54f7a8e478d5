// Stand-in for the TradPlus SDK's AdCache (ad mediation host): a loaded ad in a waterfall cache,
// with the config of the ad source it came from.
package com.tradplus.ads.core.cache;

public class AdCache {
    private final ConfigBean configBean;

    public AdCache(String adsourcePlacementId) {
        configBean = new ConfigBean(adsourcePlacementId);
    }

    public ConfigBean getConfigBean() {
        return configBean;
    }

    public static class ConfigBean {
        private final String adsource_placement_id;

        ConfigBean(String adsourcePlacementId) {
            adsource_placement_id = adsourcePlacementId;
        }

        public String getAdsource_placement_id() {
            return adsource_placement_id;
        }
    }
}
