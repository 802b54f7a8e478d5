// Stand-in for Amazon DTB's (APS) DTBAdResponse: a bid, as the host side of DTBAdRequest gives it.
package com.amazon.device.ads;

public class DTBAdResponse {
}
