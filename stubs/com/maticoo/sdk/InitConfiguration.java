// Stand-in for the Maticoo SDK's InitConfiguration (ad service): the app key, local extras and log
// switch an app initializes the SDK with.
package com.maticoo.sdk;

import java.util.Map;

public class InitConfiguration {
    private String appKey;
    private Map<String, Object> localExtra;
    private boolean logEnable;

    public String getAppKey() {
        return appKey;
    }

    public static class Builder {
        private final InitConfiguration configuration = new InitConfiguration();

        public Builder appKey(String appKey) {
            configuration.appKey = appKey;
            return this;
        }

        public Builder localExtra(Map<String, Object> localExtra) {
            configuration.localExtra = localExtra;
            return this;
        }

        public Builder logEnable(boolean logEnable) {
            configuration.logEnable = logEnable;
            return this;
        }

        public InitConfiguration build() {
            return configuration;
        }
    }
}
