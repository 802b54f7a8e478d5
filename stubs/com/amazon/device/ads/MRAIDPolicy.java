// Stand-in for Amazon DTB's (APS) MRAIDPolicy.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
