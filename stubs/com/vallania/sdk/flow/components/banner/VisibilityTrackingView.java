// Stand-in for the Vallania SDK's VisibilityTrackingView: the banner's content view, a frame that
// keeps the tag its owner sets on it.
package com.vallania.sdk.flow.components.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class VisibilityTrackingView extends FrameLayout {
    public VisibilityTrackingView(Context context) {
        super(context);
    }

    public void setMaticooTag(Object tag) {
        setTag(tag);
    }
}
