package com.vallania.sdk.flow.components.endcard;

import com.vallania.sdk.flow.components.IAdContainer;

/**
 * The ad's end-card callback, with the container that the end card's close button closes.
 */
public abstract class EndCardListener implements EndCardCallback {

    /**
     * Fixed at construction, so this listener always closes the same container.
     */
    public final IAdContainer container;

    protected EndCardListener(IAdContainer container) {
        this.container = container;
    }
}
