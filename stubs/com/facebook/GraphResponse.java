// Stand-in for the Facebook SDK's GraphResponse: the answer of a Graph request, or its error.
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class GraphResponse {
    private final GraphRequest request;
    private final String rawResponse;
    private final String error;

    public GraphResponse(GraphRequest request, String rawResponse, String error) {
        this.request = request;
        this.rawResponse = rawResponse;
        this.error = error;
    }

    public String getRawResponse() {
        return rawResponse;
    }

    /**
     * Parses the raw body again on every call, so each call returns a new object, while the
     * Facebook SDK parses once and returns the same one.
     */
    public JSONObject getJSONObject() {
        Object value = parse();
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    public JSONArray getJSONArray() {
        Object value = parse();
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public FacebookRequestError getError() {
        return error == null ? null : new FacebookRequestError(error);
    }

    private Object parse() {
        try {
            return rawResponse == null ? null : new JSONTokener(rawResponse).nextValue();
        } catch (JSONException e) {
            return null;
        }
    }
}
