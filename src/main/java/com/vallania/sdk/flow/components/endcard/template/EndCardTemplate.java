/*
 * Contract for an end-card template: the view to add to the overlay, the listener for its taps,
 * and a style applied for an orientation.
 */
package com.vallania.sdk.flow.components.endcard.template;

import android.view.View;

import com.vallania.sdk.flow.components.endcard.EndCardListener;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateOrientation;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;

/**
 * An end-card template drawn in a container's template overlay.
 */
public interface EndCardTemplate {

    View getRootView();

    void setListener(EndCardListener listener);

    void applyStyle(TemplateStyle style, TemplateOrientation orientation);
}
