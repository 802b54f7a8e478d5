// Stand-in for the DraraTix SDK's DraraTixShowListener: a full-screen show's events.
package com.draratix.android.sdk.placement;

import com.draratix.android.sdk.core.DraraTixErrors;

public interface DraraTixShowListener {
    void onAdStarted(Placement placement);

    void onAdImpression(Placement placement);

    void onAdDisplayError(Placement placement, DraraTixErrors error);

    void onAdClosed(Placement placement, boolean finished);
}
