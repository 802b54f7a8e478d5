// Stand-in for the Vallania SDK's FlowContext: the map an ad flow's components share, with the
// flow's config and the executor running the flow.
package com.vallania.sdk.flow.context;

import com.vallania.sdk.flow.executor.FlowExecutor;

import org.json.JSONObject;

import java.util.concurrent.ConcurrentHashMap;

public class FlowContext extends ConcurrentHashMap<String, Object> {
    public final JSONObject config;
    public FlowExecutor executor;

    public FlowContext(JSONObject config) {
        this.config = config;
    }
}
