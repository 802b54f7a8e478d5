// Stand-in for Amazon DTB's (APS) DTBAdCallback: a bid request's answer.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onSuccess(DTBAdResponse response);

    void onFailure(AdError error);
}
