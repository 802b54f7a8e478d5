package com.vallania.sdk.flow.components.endcard;

/**
 * The ad flow's listener for an end card's container, handed to the presenter when it binds.
 */
public interface EndCardContainerListener {
}
