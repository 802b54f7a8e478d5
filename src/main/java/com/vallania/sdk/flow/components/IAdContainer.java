package com.vallania.sdk.flow.components;

/**
 * An ad's container on screen, which the ad closes when it is done.
 */
public interface IAdContainer {

    /**
     * Called once the ad is done; BaseFullscreenContainer finishes its activity.
     */
    void close();
}
