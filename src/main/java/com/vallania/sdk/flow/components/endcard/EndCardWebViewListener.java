package com.vallania.sdk.flow.components.endcard;

/**
 * The end card's listener for its ad web view, handed to the BaseAdView it hosts.
 */
public interface EndCardWebViewListener {
}
