package com.vallania.sdk.flow.components.endcard;

/**
 * What the presenter needs from the settings: the seconds before the close button shows.
 */
public final class EndCardInfo {

    /**
     * Seconds, not milliseconds; the presenter multiplies by 1000 when posting.
     */
    public final int closeDelaySeconds;

    public EndCardInfo(int closeDelaySeconds) {
        this.closeDelaySeconds = closeDelaySeconds;
    }
}
