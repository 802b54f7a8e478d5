// Stand-in for the Vallania SDK's DisclaimerBean: the disclaimer of a served ad, read from its
// {"title", "content"} object.
package com.vallania.sdk.base.network.bean;

import org.json.JSONObject;

public class DisclaimerBean extends BaseDisclaimer {
    public DisclaimerBean(JSONObject json) {
        title = json.optString("title");
        content = json.optString("content");
    }
}
