// Stand-in for Amazon APS's ApsBidderSDKInitializationStatus.
package com.amazon.aps.bidder.status;

public enum ApsBidderSDKInitializationStatus {
    SUCCESS,
    FAILURE
}
