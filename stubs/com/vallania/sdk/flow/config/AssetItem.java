// Stand-in for the Vallania SDK's AssetItem: one asset the config names, with its value taken out
// of the ad response by its field name (see AssetConfigUtils for the config's form).
package com.vallania.sdk.flow.config;

import com.vallania.sdk.base.network.AdResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public class AssetItem {
    public Object value;
    public String assetType;
    public int progressThreshold;
    public boolean completeOnProgress;

    public static ArrayList<AssetItem> collect(AdResponse adResponse, JSONArray config) {
        ArrayList<AssetItem> items = new ArrayList<>();
        for (int i = 0; i < config.length(); i++) {
            JSONObject entry = config.optJSONObject(i);
            if (entry == null) {
                continue;
            }
            AssetItem item = new AssetItem();
            item.value = adResponse.json.opt(entry.optString("field"));
            item.assetType = entry.optString("type");
            item.progressThreshold = entry.optInt("progress", 100);
            item.completeOnProgress = entry.optBoolean("required");
            items.add(item);
        }
        return items;
    }
}
