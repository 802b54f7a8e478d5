// Stand-in for the Vallania SDK's TrackEvent: a named tracking event of an ad with its parameters.
package com.vallania.sdk.track;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.FlowContext;

import java.util.LinkedHashMap;
import java.util.Map;

public class TrackEvent {
    public final AdResponse adResponse;
    public final FlowContext context;
    public final String name;
    public final Map<String, Object> params = new LinkedHashMap<>();

    public TrackEvent(AdResponse adResponse, FlowContext context, String name) {
        this.adResponse = adResponse;
        this.context = context;
        this.name = name;
    }

    public TrackEvent with(String key, Object value) {
        params.put(key, value);
        return this;
    }
}
