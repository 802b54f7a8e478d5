/*
 * Static fallback bodies that EndCardHost implementations delegate to. Most do nothing, and
 * getAdView returns null. Only bindAd does work, and only for hosts that are also an
 * EndCardContainerView and a BaseFullscreenContainer. It takes the root frame, presenter, callback
 * and listener from that host and passes them to the presenter, together with a config built from
 * the settings and the response.
 */
package com.vallania.sdk.flow.components.endcard;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.context.SceneContext;

public final class EndCardHostDefaults {

    private EndCardHostDefaults() {
    }

    public static void applyResponse(@NonNull EndCardHost host,
                                     @Nullable AdResponse response) {
        // no-op by default
    }

    public static void applyStyle(@NonNull EndCardHost host,
                                  @Nullable com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle style) {
        // no-op by default
    }

    public static void bindAdView(@NonNull EndCardHost host,
                                  @NonNull com.vallania.sdk.base.common.view.BaseAdView baseAdView,
                                  @NonNull EndCardWebViewListener webViewListener) {
        // no-op by default
    }

    @Nullable
    public static com.vallania.sdk.base.common.view.BaseAdView getAdView(@NonNull EndCardHost host) {
        return null;
    }

    public static void bindAd(@NonNull EndCardHost host,
                              @NonNull SceneContext sceneContext,
                              @Nullable com.vallania.sdk.base.common.setting.model.AdConfig adConfig,
                              @Nullable AdResponse response,
                              @Nullable EndCardContainerListener containerListener) {
        // Both casts below depend on these checks; a host missing either type gets no template and
        // no error.
        if (!(host instanceof EndCardContainerView)) {
            return;
        }
        if (!(host instanceof BaseFullscreenContainer)) {
            return;
        }

        EndCardContainerView containerHost = (EndCardContainerView) host;
        BaseFullscreenContainer fullscreenContainer = (BaseFullscreenContainer) host;

        // Without settings or a response no end-card config can be built, so binding is skipped
        // silently.
        if (adConfig == null || response == null) {
            return;
        }

        FrameLayout rootView = containerHost.getContainerView();
        EndCardPresenter templateLayer = containerHost.getTemplateLayer();
        // A host may leave the root frame or the presenter unset; binding then stops here without
        // notice.
        if (rootView == null || templateLayer == null) {
            return;
        }

        // The presenter receives the host as its fullscreen container, plus the host's container
        // callback and end-card listener, so template events reach whatever the host holds when
        // this call runs.
        templateLayer.bind(sceneContext,
                rootView,
                EndCardConfigFactory.create(adConfig, response),
                response,
                containerHost.getCallback(),
                containerHost.getListener(),
                fullscreenContainer,
                containerListener);
    }
}
