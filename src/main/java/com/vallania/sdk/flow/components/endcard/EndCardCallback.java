package com.vallania.sdk.flow.components.endcard;

/**
 * What an end card reports to its ad: taps on the ad icon and on the content.
 */
public interface EndCardCallback {

    void onIconClick();

    /**
     * EndCard2601Layer fires this from its CTA, and only when built clickable.
     */
    void onContentClick();
}
