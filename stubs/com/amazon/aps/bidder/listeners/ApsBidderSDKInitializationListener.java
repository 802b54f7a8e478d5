// Stand-in for Amazon APS's ApsBidderSDKInitializationListener: told how a bidder SDK's
// initialization ended.
package com.amazon.aps.bidder.listeners;

import com.amazon.aps.bidder.status.ApsBidderSDKInitializationStatus;

public interface ApsBidderSDKInitializationListener {
    void OnInitializationComplete(ApsBidderSDKInitializationStatus status, String message);
}
