// Stand-in for AppLovin MAX's adapter API: MaxAdViewAdapterListener, how an adapter reports an ad
// view's events to MAX.
package com.applovin.mediation.adapter.listeners;

import android.view.View;

import com.applovin.mediation.adapter.MaxAdapterError;

/**
 * This lacks MAX's display-failed and hidden callbacks.
 */
public interface MaxAdViewAdapterListener {
    void onAdViewAdLoaded(View adView);

    void onAdViewAdLoadFailed(MaxAdapterError error);

    void onAdViewAdDisplayed();

    void onAdViewAdClicked();

    void onAdViewAdExpanded();

    void onAdViewAdCollapsed();
}
