// Stand-in for Amazon DTB's (APS) DTBAdRequest: a bid request for the slot of the size set on it,
// answered on the main thread with the bid or the error its host side (answer) gave that slot, and
// with a failure when given nothing.
package com.amazon.device.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class DTBAdRequest {
    private static final Map<String, Object> answers = new HashMap<>();
    public final DTBAdNetworkInfo networkInfo;
    private DTBAdSize[] sizes;

    public DTBAdRequest(Context context, DTBAdNetworkInfo networkInfo) {
        this.networkInfo = networkInfo;
    }

    public static void answer(String slotUUID, DTBAdResponse bid) {
        answers.put(slotUUID, bid);
    }

    public static void answer(String slotUUID, AdError error) {
        answers.put(slotUUID, error);
    }

    public static void reset() {
        answers.clear();
    }

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        Object answer = answers.get(sizes[0].slotUUID);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer instanceof DTBAdResponse) {
                callback.onSuccess((DTBAdResponse) answer);
            } else {
                callback.onFailure(answer instanceof AdError ? (AdError) answer : new AdError("No bid"));
            }
        });
    }
}
