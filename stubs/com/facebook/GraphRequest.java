// Stand-in for the Facebook SDK's GraphRequest (Facebook's Graph API cannot be reached): answers
// a request from what its host side gave for the path with respond(), else with an error response;
// executeAsync answers on the main thread.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GraphRequest {
    private static final Map<String, String> answers = new HashMap<>();

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.httpMethod = httpMethod;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET,
                response -> callback.onCompleted(response.getJSONObject(), response));
    }

    /** Host side: what the Graph API answers for a method and path. */
    public static void respond(HttpMethod method, String graphPath, String rawResponse) {
        answers.put(method + " " + graphPath, rawResponse);
    }

    public static void clearResponses() {
        answers.clear();
    }

    public GraphResponse executeAndWait() {
        // Parameters are ignored here; only the method and path choose the answer.
        String raw = accessToken == null ? null : answers.get(httpMethod + " " + graphPath);
        GraphResponse response = raw != null ? new GraphResponse(this, raw, null)
                : new GraphResponse(this, null, "no response for " + httpMethod + " " + graphPath);
        if (callback != null) callback.onCompleted(response);
        return response;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        // Here the request itself runs on the main thread, unlike the SDK.
        new Handler(Looper.getMainLooper()).post(this::executeAndWait);
    }
}
