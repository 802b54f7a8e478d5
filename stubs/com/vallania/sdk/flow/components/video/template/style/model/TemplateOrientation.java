// Stand-in for the Vallania SDK's TemplateOrientation: the orientation a template style is for.
package com.vallania.sdk.flow.components.video.template.style.model;

public enum TemplateOrientation {
    PORTRAIT,
    LANDSCAPE
}
