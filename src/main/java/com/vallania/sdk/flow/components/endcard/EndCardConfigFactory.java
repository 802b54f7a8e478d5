package com.vallania.sdk.flow.components.endcard;

import com.vallania.sdk.base.common.setting.model.AdConfig;
import com.vallania.sdk.base.network.AdResponse;

/**
 * Builds an end card's presenter config from the SDK settings for the ad.
 */
public final class EndCardConfigFactory {

    private EndCardConfigFactory() {
    }

    public static EndCardInfo create(AdConfig adConfig, AdResponse response) {
        // Only the close delay is taken from the settings; the response is not read.
        return new EndCardInfo(adConfig.endCardCloseDelay);
    }
}
