// Stand-in for the Vallania SDK's TrackManager: the tracking server can't be reached, so each
// reported event is kept in order.
package com.vallania.sdk.track;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackManager {
    private static final TrackManager shared = new TrackManager();

    public final List<TrackEvent> reported = new CopyOnWriteArrayList<>();

    public static TrackManager shared() {
        return shared;
    }

    public void report(TrackEvent event) {
        reported.add(event);
    }
}
