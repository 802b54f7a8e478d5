// Stand-in for the Vallania SDK's TemplateData: a served ad's product data for its end-card
// template, read from its object ("currency", "price", "original_price", "sold_count", "title",
// "cta_text", "button_animation", "image_url"); a missing text is null.
package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

public class TemplateData {
    private final JSONObject json;

    public TemplateData(JSONObject json) {
        this.json = json;
    }

    private String text(String key) {
        return json.has(key) ? json.optString(key) : null;
    }

    public String getCurrency() {
        return text("currency");
    }

    public String getPrice() {
        return text("price");
    }

    public String getOriginalPrice() {
        return text("original_price");
    }

    public String getSoldCountDisplay() {
        return text("sold_count");
    }

    public String getTitle() {
        return text("title");
    }

    public String getCtaText() {
        return text("cta_text");
    }

    public int getButtonAnimationType() {
        return json.optInt("button_animation");
    }

    public String getImageUrl() {
        return text("image_url");
    }
}
