// Stand-in for the Vallania SDK's TemplateStyleOptions: how a style is applied, for which
// orientation.
package com.vallania.sdk.flow.components.video.template.style.model;

public class TemplateStyleOptions {
    public final TemplateOrientation orientation;

    public TemplateStyleOptions(TemplateOrientation orientation) {
        this.orientation = orientation;
    }
}
