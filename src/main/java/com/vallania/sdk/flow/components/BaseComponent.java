package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.util.FlowErrorReporter;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.FlowExecutor;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

/**
 * One step of an ad flow: the flow executor runs it with the flow's context and the step's args.
 */
public abstract class BaseComponent {

    public JSONObject args;

    public abstract void execute(FlowContext context, FlowExecutor executor, JSONObject args);

    /**
     * A no-op by default; subclasses override it to release what they hold.
     */
    public void onDestroy(String reason) {
    }

    /**
     * A success lets the flow go on; a failure is reported through the context with its error.
     */
    public void notifyResult(FlowExecutor executor, boolean success, ComponentError error, FlowContext context) {
        // Only success advances the executor. A failure is reported, and the flow does not proceed
        // from here.
        if (success) {
            executor.proceed();
        } else {
            FlowErrorReporter.reportFailure(context, error);
        }
    }
}
