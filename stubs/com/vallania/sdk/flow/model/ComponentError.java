// Stand-in for the Vallania SDK's ComponentError: a flow component's error code and message.
package com.vallania.sdk.flow.model;

public class ComponentError {
    public final int code;
    public final String message;

    private ComponentError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ComponentError createCustomInternalMsg(int code, String message) {
        return new ComponentError(code, message);
    }
}
