package com.vallania.sdk.flow.components.endcard;

import android.app.Activity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.IAdContainer;
import com.vallania.sdk.flow.context.SceneContext;

/**
 * Contract for an end card host. Its template behaviour lives in the static helpers of
 * EndCardHostDefaults, which implementations call.
 */
public interface EndCardHost extends IAdContainer {

    /**
     * Activity that owns the end card views.
     */
    Activity getActivity();

    /**
     * Null removes the listener, and clicks then do nothing.
     */
    void setListener(@Nullable EndCardListener listener);

    /**
     * Applies state from the ad response.
     */
    void applyResponse(@Nullable AdResponse response);

    /**
     * Applies a template style.
     */
    void applyStyle(@Nullable com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle style);

    /**
     * Bind the ad view into the container.
     */
    void bindAdView(
            @NonNull com.vallania.sdk.base.common.view.BaseAdView baseAdView,
            @NonNull EndCardWebViewListener webViewListener);

    /**
     * Bind the end card template for the given response.
     */
    void bindAd(@NonNull SceneContext sceneContext,
                @Nullable com.vallania.sdk.base.common.setting.model.AdConfig adConfig,
                @Nullable AdResponse response,
                @Nullable EndCardContainerListener containerListener);

    /**
     * Get the loading view.
     */
    View getLoadingView();

    /**
     * Get the bound ad view.
     */
    com.vallania.sdk.base.common.view.BaseAdView getAdView();
}
