// Stand-in for the Vallania SDK's ApiCallConfig: a flow API call, its expression, whether it runs
// asynchronously, and its parameters.
package com.vallania.sdk.flow.api;

import java.util.Map;

public class ApiCallConfig {
    public final String api;
    public final boolean async;
    public Map<String, Object> params;

    public ApiCallConfig(String api, boolean async) {
        this.api = api;
        this.async = async;
    }
}
