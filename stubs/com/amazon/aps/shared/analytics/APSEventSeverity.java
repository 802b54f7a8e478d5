// Stand-in for the APS SDK's APSEventSeverity.
package com.amazon.aps.shared.analytics;

public enum APSEventSeverity {
    FATAL,
    ERROR
}
