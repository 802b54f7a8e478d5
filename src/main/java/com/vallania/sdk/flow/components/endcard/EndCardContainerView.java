package com.vallania.sdk.flow.components.endcard;

import android.widget.FrameLayout;

import com.vallania.sdk.flow.components.BaseFullscreenContainer;

/**
 * A container that holds an end card: the layout its presenter binds into, and what the binding
 * hands on.
 */
public interface EndCardContainerView {

    FrameLayout getContainerView();

    /**
     * Returns the presenter that binds into getContainerView()'s layout.
     */
    EndCardPresenter getTemplateLayer();

    EndCardCallback getListener();

    BaseFullscreenContainer.ContainerCallback getCallback();
}
