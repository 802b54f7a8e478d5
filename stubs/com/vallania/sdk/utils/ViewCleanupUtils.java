// Stand-in for the Vallania SDK's ViewCleanupUtils: takes every view the flow context holds out of
// its parent.
package com.vallania.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

import com.vallania.sdk.flow.context.FlowContext;

public class ViewCleanupUtils {
    public static void cleanUp(FlowContext context) {
        for (Object value : context.values()) {
            if (value instanceof View && ((View) value).getParent() instanceof ViewGroup) {
                ((ViewGroup) ((View) value).getParent()).removeView((View) value);
            }
        }
    }
}
