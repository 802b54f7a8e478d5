/*
 * Keeps an end card's bindings and schedules, on the main looper, the reveal of the container's
 * close view. bind sets everything and posts the delayed reveal; release cancels any pending
 * reveal, marks the presenter released and nulls the bound references, leaving only the activity
 * and handler.
 */
package com.vallania.sdk.flow.components.endcard;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.context.SceneContext;

/**
 * Binds an end card into its container's layout: keeps what it is bound with and shows the
 * container's close view once the config's close delay has passed. Release drops all of it.
 */
public class EndCardPresenter {

    public final Activity activity;
    /**
     * Tied to the main looper so the delayed reveal runs on the UI thread, where views may be
     * changed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    public SceneContext sceneContext;
    public FrameLayout rootView;
    public EndCardInfo info;
    public AdResponse response;
    public BaseFullscreenContainer.ContainerCallback callback;
    public EndCardCallback listener;
    public BaseFullscreenContainer container;
    public EndCardContainerListener containerListener;
    public boolean released;

    public EndCardPresenter(Activity activity) {
        this.activity = activity;
    }

    public void bind(SceneContext sceneContext, FrameLayout rootView, EndCardInfo info, AdResponse response,
                     BaseFullscreenContainer.ContainerCallback callback, EndCardCallback listener,
                     BaseFullscreenContainer container, EndCardContainerListener containerListener) {
        this.sceneContext = sceneContext;
        this.rootView = rootView;
        this.info = info;
        this.response = response;
        this.callback = callback;
        this.listener = listener;
        this.container = container;
        this.containerListener = containerListener;
        // The lambda captures the container parameter, not the field, so nulling the field in
        // release would not stop it; only removing the callback in release does.
        handler.postDelayed(() -> {
            if (container.closeView != null) {
                container.closeView.setVisibility(View.VISIBLE);
            }
        }, info.closeDelaySeconds * 1000L);
    }

    public void release() {
        // A null token removes every pending callback and message on this handler, including each
        // reveal posted by bind.
        handler.removeCallbacksAndMessages(null);
        released = true;
        sceneContext = null;
        rootView = null;
        info = null;
        response = null;
        callback = null;
        listener = null;
        container = null;
        containerListener = null;
    }
}
