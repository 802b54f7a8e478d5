// Stand-in for the Vallania SDK's AdResponse (an ad served by the Vallania ad server): holds the
// served ad's JSON, which the host side (a test) gives, and the load status set on it.
package com.vallania.sdk.base.network;

import org.json.JSONObject;

public class AdResponse {
    public final JSONObject json;
    public volatile int status;

    public AdResponse(JSONObject json) {
        this.json = json;
    }

    public String getAdType() {
        return json.optString("ad_type");
    }

    public String getTemplateStyleId() {
        return json.optString("template_style_id");
    }

    public String getTemplateStyleUrl() {
        return json.optString("template_style_url");
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
