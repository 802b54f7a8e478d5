// Stand-in for Amazon APS's APSEventType.
package com.amazon.aps.shared.analytics;

public enum APSEventType {
    EXCEPTION
}
