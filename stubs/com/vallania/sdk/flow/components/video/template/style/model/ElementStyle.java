// Stand-in for the Vallania SDK's ElementStyle: one template element's style, read from its object;
// "visible" 0 hides the element, and a missing one is null.
package com.vallania.sdk.flow.components.video.template.style.model;

import org.json.JSONObject;

public class ElementStyle {
    public final Integer visible;

    public ElementStyle(JSONObject json) {
        visible = json.has("visible") ? json.optInt("visible") : null;
    }
}
