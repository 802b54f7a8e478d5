// Stand-in for the DraraTix SDK's InitResult: whether initialization succeeded, and why not.
package com.draratix.android.sdk.core;

public class InitResult {
    private final boolean success;
    private final String message;

    public InitResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
