package com.vallania.sdk.flow.components;

import com.vallania.sdk.flow.context.FlowContext;

/**
 * Base of the banner components: keeps the flow context they were run with.
 */
public abstract class BannerBaseComponent extends BaseComponent {

    /**
     * Public and mutable; null until something assigns it.
     */
    public FlowContext flowContext;
}
