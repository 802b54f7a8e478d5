// Stand-in for the Vallania SDK's AssetConfigUtils: the flow config's "assets" object lists, per ad
// type, the assets to fetch, each {"field": response field, "type", "progress", "required"}.
package com.vallania.sdk.base.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class AssetConfigUtils {
    public static JSONArray getAssetConfig(String adType, JSONObject config) {
        JSONObject assets = config == null ? null : config.optJSONObject("assets");
        return assets == null || adType == null ? null : assets.optJSONArray(adType);
    }
}
