/*
 * Callback type passed to BiddingHandle.Initialize; it receives a BaseAdsController.
 */
package com.meldaro.sdk.ads.routing;

import com.meldaro.sdk.ads.max.BaseAdsController;

public interface IAdsSetCompleted {
    void Completed(BaseAdsController controller);
}
