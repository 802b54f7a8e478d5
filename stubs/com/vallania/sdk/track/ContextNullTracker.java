// Stand-in for the Vallania SDK's ContextNullTracker: reports a component run without a context.
package com.vallania.sdk.track;

public class ContextNullTracker {
    public static void trackContextNull(String component) {
        TrackManager.shared().report(new TrackEvent(null, null, "context_null").with("component", component));
    }
}
