// Stand-in for Amazon APS's APSEventSeverity.
package com.amazon.aps.shared.analytics;

public enum APSEventSeverity {
    FATAL,
    ERROR
}
