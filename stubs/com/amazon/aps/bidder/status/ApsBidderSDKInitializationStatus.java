// Stand-in for the APS SDK's ApsBidderSDKInitializationStatus.
package com.amazon.aps.bidder.status;

public enum ApsBidderSDKInitializationStatus {
    SUCCESS,
    FAILURE
}
