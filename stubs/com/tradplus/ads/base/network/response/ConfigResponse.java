// Stand-in for the TradPlus SDK's ConfigResponse (ad mediation host): an ad unit's configuration as
// its server gives it.
package com.tradplus.ads.base.network.response;

public class ConfigResponse {
    private int price_strategy_times;

    public int getPrice_strategy_times() {
        return price_strategy_times;
    }

    public void setPrice_strategy_times(int price_strategy_times) {
        this.price_strategy_times = price_strategy_times;
    }
}
