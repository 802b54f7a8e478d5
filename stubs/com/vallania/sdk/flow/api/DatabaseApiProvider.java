// Stand-in for the Vallania SDK's DatabaseApiProvider (campaign store): keeps each call it gets,
// as {action, status, data, context, async, callback}.
package com.vallania.sdk.flow.api;

import com.vallania.sdk.flow.context.FlowContext;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DatabaseApiProvider {
    public final List<Object[]> calls = new CopyOnWriteArrayList<>();

    public void invoke(String action, int status, Object data, FlowContext context, boolean async, Object callback) {
        calls.add(new Object[]{action, status, data, context, async, callback});
    }
}
