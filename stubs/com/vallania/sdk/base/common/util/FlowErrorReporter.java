// Stand-in for the Vallania SDK's FlowErrorReporter: hands a component's failure to the executor
// of the flow whose context it is.
package com.vallania.sdk.base.common.util;

import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentError;

public class FlowErrorReporter {
    public static void reportFailure(FlowContext context, ComponentError error) {
        if (context.executor != null) {
            context.executor.fail(error);
        }
    }
}
