// Stand-in for the Vallania SDK's TemplateStyle: a template style from the style server, which the
// host side (a test) gives as JSON: {"portrait": {key: element style}, "landscape": {...}}.
package com.vallania.sdk.flow.components.video.template.style.model;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TemplateStyle {
    private final JSONObject json;

    public TemplateStyle(JSONObject json) {
        this.json = json;
    }

    public Map<String, ElementStyle> elements(TemplateOrientation orientation) {
        Map<String, ElementStyle> elements = new LinkedHashMap<>();
        JSONObject styles = json.optJSONObject(orientation == TemplateOrientation.LANDSCAPE ? "landscape" : "portrait");
        if (styles != null) {
            for (Iterator<String> keys = styles.keys(); keys.hasNext(); ) {
                String key = keys.next();
                JSONObject element = styles.optJSONObject(key);
                if (element != null) {
                    elements.put(key, new ElementStyle(element));
                }
            }
        }
        return elements;
    }
}
