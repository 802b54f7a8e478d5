// Stand-in for Amazon DTB's (APS) AdError: a failed bid request's message.
package com.amazon.device.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
