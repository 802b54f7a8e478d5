package com.vallania.sdk.flow.components;

import android.view.View;
import android.widget.FrameLayout;

import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.components.endcard.EndCardPresenter;

import java.util.function.Consumer;

/**
 * Base of the fullscreen containers shown in an AdActivity: the activity, the container's layout,
 * its end-card presenter and close view, and the callback through which the ad's flow serves it.
 */
public abstract class BaseFullscreenContainer implements IAdContainer {

    public final AdActivity adActivity;
    /**
     * Null after destroy(), so calls through it must check it first.
     */
    public ContainerCallback callback;
    public FrameLayout containerLayout;
    public EndCardPresenter endCardPresenter;
    /**
     * May stay null; EndCardPresenter checks it before showing it.
     */
    public View closeView;

    protected BaseFullscreenContainer(AdActivity activity) {
        this.adActivity = activity;
    }

    /**
     * Closing the container finishes its activity.
     */
    @Override
    public void close() {
        // Closing does not call destroy(), so the callback stays set until destroy runs.
        adActivity.finish();
    }

    /**
     * Drops the flow's callback, so nothing reaches the flow after destroy.
     */
    public void destroy() {
        callback = null;
    }

    /**
     * The ad flow's side of a container: runs a flow API call and hands its result back.
     */
    public interface ContainerCallback {
        void callApi(ApiCallConfig config, Consumer<Object> onResult);
    }
}
