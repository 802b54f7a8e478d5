// Stand-in for the Facebook SDK's GraphResponse: the answer of a Graph request, or its error.
package com.facebook;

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
}
