// Stand-in for the TradPlus SDK's ConfigLoadManager (ad mediation host): the configuration loaded
// for each ad unit, as the host gives it through setLocalConfigResponse; none for a unit not given.
package com.tradplus.ads.base.config;

import com.tradplus.ads.base.network.response.ConfigResponse;

import java.util.HashMap;
import java.util.Map;

public class ConfigLoadManager {
    private static final ConfigLoadManager instance = new ConfigLoadManager();

    private final Map<String, ConfigResponse> configs = new HashMap<>();

    public static ConfigLoadManager getInstance() {
        return instance;
    }

    public void setLocalConfigResponse(String adUnitId, ConfigResponse configResponse) {
        configs.put(adUnitId, configResponse);
    }

    public ConfigResponse getLocalConfigResponse(String adUnitId) {
        return configs.get(adUnitId);
    }
}
