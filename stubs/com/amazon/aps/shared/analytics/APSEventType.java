// Stand-in for the APS SDK's APSEventType.
package com.amazon.aps.shared.analytics;

public enum APSEventType {
    EXCEPTION
}
