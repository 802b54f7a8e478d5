// Stand-in for the Vallania SDK's AdResponse (an ad served by the Vallania ad server): holds the
// served ad's JSON, which the host side (a test) gives, and the load status set on it. Ad types
// "interstitial_video" and "rewarded"; "ort" 2 is landscape; "disclaimer" and "template_data" are
// objects (see DisclaimerBean and TemplateData).
package com.vallania.sdk.base.network;

import com.vallania.sdk.base.network.bean.DisclaimerBean;
import com.vallania.sdk.base.network.bean.TemplateData;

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

    public boolean isInterstitialVideoType() {
        return "interstitial_video".equals(getAdType());
    }

    public boolean isRewardAdType() {
        return "rewarded".equals(getAdType());
    }

    public int getOrt() {
        return json.optInt("ort");
    }

    public int getEndcard1Id() {
        return json.optInt("endcard1_id");
    }

    public int getEndcard2Id() {
        return json.optInt("endcard2_id");
    }

    public DisclaimerBean getDisclaimer() {
        JSONObject disclaimer = json.optJSONObject("disclaimer");
        return disclaimer == null ? null : new DisclaimerBean(disclaimer);
    }

    public TemplateData getTemplateData() {
        JSONObject data = json.optJSONObject("template_data");
        return data == null ? null : new TemplateData(data);
    }
}
