// Stand-in for Amazon DTB's (APS) DtbDeviceData: the device parameters sent with a bid, here only
// the scalingFactor, read from the display density.
package com.amazon.device.ads;

import android.content.res.Resources;

import org.json.JSONException;
import org.json.JSONObject;

public class DtbDeviceData {
    private static final DtbDeviceData instance = new DtbDeviceData();

    public static DtbDeviceData getDeviceDataInstance() {
        return instance;
    }

    public JSONObject getParamsJson() {
        JSONObject params = new JSONObject();
        try {
            params.put("scalingFactor", String.valueOf(Resources.getSystem().getDisplayMetrics().density));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return params;
    }
}
