// Stand-in for the Vallania SDK's FlowExecutor: runs a component on the thread its @SceneComponent
// names (run returns when execute has returned) and records whether the flow proceeded or failed,
// and with which error.
package com.vallania.sdk.flow.executor;

import com.vallania.sdk.flow.components.BaseComponent;
import com.vallania.sdk.flow.components.SceneComponent;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

public class FlowExecutor {
    public final FlowContext context;
    public volatile boolean proceeded;
    public volatile ComponentError error;

    public FlowExecutor(FlowContext context) {
        this.context = context;
        context.executor = this;
    }

    public void run(BaseComponent component, JSONObject args) throws InterruptedException {
        SceneComponent scene = component.getClass().getAnnotation(SceneComponent.class);
        if (scene != null && scene.threadMode() == SceneComponent.ThreadMode.BACKGROUND) {
            Thread thread = new Thread(() -> component.execute(context, this, args), scene.value());
            thread.start();
            thread.join();
        } else {
            component.execute(context, this, args);
        }
    }

    public void proceed() {
        proceeded = true;
    }

    public void fail(ComponentError error) {
        this.error = error;
    }
}
