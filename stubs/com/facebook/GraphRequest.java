// Stand-in for the Facebook SDK's GraphRequest (Facebook's Graph API cannot be reached): answers
// a request from what its host side gave for the path with respond(), else with an error response.
package com.facebook;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, String> answers = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    /** Host side: what the Graph API answers for a method and path. */
    public static void respond(HttpMethod method, String graphPath, String rawResponse) {
        answers.put(method + " " + graphPath, rawResponse);
    }

    public static void clearResponses() {
        answers.clear();
    }

    public GraphResponse executeAndWait() {
        String raw = accessToken == null ? null : answers.get(httpMethod + " " + graphPath);
        GraphResponse response = raw != null ? new GraphResponse(this, raw, null)
                : new GraphResponse(this, null, "no response for " + httpMethod + " " + graphPath);
        if (callback != null) callback.onCompleted(response);
        return response;
    }
}
