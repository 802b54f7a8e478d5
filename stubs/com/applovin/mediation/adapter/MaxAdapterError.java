// Stand-in for AppLovin MAX's adapter API: MaxAdapterError, an adapter's error with the network's
// own code and message.
package com.applovin.mediation.adapter;

/**
 * Only two of AppLovin's predefined errors exist here.
 */
public class MaxAdapterError {
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(1, "No Fill", 0, "");
    public static final MaxAdapterError UNSPECIFIED = new MaxAdapterError(2, "Unspecified Error", 0, "");

    private final int errorCode;
    private final String errorMessage;
    private final int thirdPartySdkErrorCode;
    private final String thirdPartySdkErrorMessage;

    public MaxAdapterError(int errorCode, String errorMessage, int thirdPartySdkErrorCode, String thirdPartySdkErrorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.thirdPartySdkErrorCode = thirdPartySdkErrorCode;
        this.thirdPartySdkErrorMessage = thirdPartySdkErrorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "MaxAdapterError{" + errorCode + ", " + errorMessage + ", " + thirdPartySdkErrorCode + ", "
                + thirdPartySdkErrorMessage + "}";
    }
}
