// Stand-in for the Vallania SDK's VideoManager: keeps what it is built with and whether the video
// load was started and the player released.
package com.vallania.sdk.flow.components.video;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.FlowExecutor;

import org.json.JSONObject;

public class VideoManager {
    public final VideoBannerContainer container;
    public final AdResponse adResponse;
    public volatile boolean loading;
    public volatile boolean released;

    public VideoManager(VideoBannerContainer container, FlowContext context, AdResponse adResponse,
                        FlowExecutor executor, JSONObject args, int index) {
        this.container = container;
        this.adResponse = adResponse;
    }

    public void loadVideo() {
        loading = !released;
    }

    public void release() {
        released = true;
        loading = false;
    }
}
