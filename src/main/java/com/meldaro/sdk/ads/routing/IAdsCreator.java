/*
 * Factory contract that builds an ads controller from an integer setting and a callback.
 */
package com.meldaro.sdk.ads.routing;

import com.meldaro.sdk.ads.max.BaseAdsController;
import com.meldaro.sdk.ads.max.IAdsCallback;

public interface IAdsCreator {
    BaseAdsController Create(int setting, IAdsCallback callback);
}
