// Stand-in for the Vallania SDK's VideoBannerContainer: the frame a banner's video plays in;
// destroy takes it out of its parent.
package com.vallania.sdk.flow.components.video;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.AppContextHolder;

public class VideoBannerContainer {
    public final FrameLayout containerView = new FrameLayout(AppContextHolder.current().getAppContext());

    public void destroy() {
        if (containerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) containerView.getParent()).removeView(containerView);
        }
    }
}
