/*
 * Fullscreen end card that shows a web ad view inside an activity's root layout. The constructor
 * replaces whatever the activity root holds with an inflated layout, hides the countdown, volume
 * and close controls, and wires close and icon clicks to the end-card listener. bindAdView then
 * places the ad's view into the web view frame, and bindAd hands template binding to
 * EndCardHostDefaults. initDisclaimer may show a disclaimer menu whose popup toggles on each tap.
 * destroy tears down the ad view, presenter and popup before the base container.
 */
package com.vallania.sdk.flow.components.endcard;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.ErrorLog;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.view.DisclaimerView;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.BaseDisclaimer;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.context.SceneContext;

public final class EndCardWebViewContainer extends BaseFullscreenContainer implements EndCardHost, EndCardContainerView {

    public final FrameLayout webViewContainer;
    public final ImageView adIconView;
    public final FrameLayout loadingContainer;
    /**
     * Set by bindAdView; destroy calls its destroy when it is non-null.
     */
    public com.vallania.sdk.base.common.view.BaseAdView adView;
    /**
     * Receives icon and close clicks; while it is null, both clicks do nothing.
     */
    public EndCardListener listener;
    /**
     * Created on the first disclaimer tap, and replaced by a new popup on any later tap when it is
     * not showing.
     */
    public com.vallania.sdk.base.common.pop.DisclaimerPopup disclaimerPopup;

    public EndCardWebViewContainer(@NonNull AdActivity activity) {
        super(activity);
        try {
            ViewGroup parentLayout = activity.rootLayout;
            // Clears the activity root first, so the inflated layout becomes its only child.
            parentLayout.removeAllViews();

            LayoutInflater inflater = activity.getLayoutInflater();
            View rootView = inflater.inflate(R.layout.activity_zm_fullscreen_endcard_banner, null);
            webViewContainer = rootView.findViewById(R.id.layout_webview_container);
            closeView = rootView.findViewById(R.id.ad_close);
            adIconView = rootView.findViewById(R.id.ed_ad_icon);
            loadingContainer = rootView.findViewById(R.id.view_loading_container);

            View countFra = rootView.findViewById(R.id.count_fra);
            if (countFra != null) countFra.setVisibility(View.GONE);
            View volumeFra = rootView.findViewById(R.id.volume_fra);
            if (volumeFra != null) volumeFra.setVisibility(View.GONE);

            // The close button starts hidden, though its click handler is still bound below.
            if (closeView != null) {
                closeView.setVisibility(View.GONE);
            }
            // containerLayout and endCardPresenter are only set when the layout root is a
            // FrameLayout. If they stay null, EndCardHostDefaults.bindAd skips template binding.
            if (rootView instanceof FrameLayout) {
                containerLayout = (FrameLayout) rootView;
                endCardPresenter = new EndCardPresenter(activity);
            }

            parentLayout.addView(rootView);
            // Handlers are bound only after the views are looked up, because each handler is set
            // only on a view that was found.
            bindClickListeners();
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCardWebViewContainer] initViews Failed: ", e));
            throw e;
        }
    }

    @Override
    public void setListener(@Nullable EndCardListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindAdView(@NonNull com.vallania.sdk.base.common.view.BaseAdView baseAdView, @NonNull EndCardWebViewListener webViewListener) {
        // Despite the annotations, nulls are checked here and turned into a RuntimeException with
        // a message.
        if (baseAdView == null) {
            throw new RuntimeException("baseAdView is null");
        }
        if (webViewContainer == null) {
            throw new RuntimeException("webViewContainerView is null");
        }

        try {
            // The ad view is stored before it is added, so destroy can still reach it if addView
            // throws.
            this.adView = baseAdView;
            webViewContainer.addView(adView.getAdView());
            adView.setAdWebViewListener(webViewListener);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCardWebViewContainer] initAndLoadWebView Failed: ", e));
            throw e;
        }
    }

    @Override
    public void applyResponse(@Nullable AdResponse response) {
        EndCardHostDefaults.applyResponse(this, response);
    }

    @Override
    public void applyStyle(@Nullable com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle style) {
        EndCardHostDefaults.applyStyle(this, style);
    }

    @Override
    public void bindAd(@NonNull SceneContext sceneContext,
                       @Nullable com.vallania.sdk.base.common.setting.model.AdConfig adConfig,
                       @Nullable AdResponse response,
                       @Nullable EndCardContainerListener containerListener) {
        EndCardHostDefaults.bindAd(this, sceneContext, adConfig, response, containerListener);
    }

    @Override
    public View getLoadingView() {
        return loadingContainer;
    }

    @Override
    public Activity getActivity() {
        return adActivity;
    }

    @Override
    public FrameLayout getContainerView() {
        return containerLayout;
    }

    @Override
    public EndCardPresenter getTemplateLayer() {
        return endCardPresenter;
    }

    @Override
    public com.vallania.sdk.base.common.view.BaseAdView getAdView() {
        return adView;
    }

    @Override
    public EndCardCallback getListener() {
        // The stored EndCardListener is handed out as the EndCardCallback that bindAd passes to
        // the presenter.
        return listener;
    }

    @Override
    public ContainerCallback getCallback() {
        return callback;
    }

    /**
     * Each step is guarded, so a failure is only logged and super.destroy still runs. The
     * presenter is released and cleared, so a second destroy skips it.
     */
    @Override
    public void destroy() {
        try {
            try {
                if (adView != null) {
                    adView.destroy();
                }
                if (endCardPresenter != null) {
                    endCardPresenter.release();
                    endCardPresenter = null;
                }
                // the popup is only dismissed when the cleanup above went through
                try {
                    if (disclaimerPopup != null) {
                        disclaimerPopup.dismiss();
                    }
                } catch (Exception e) {}
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [EndCardWebViewContainer] onDestroy Failed: " + e);
            }
            super.destroy();
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCardWebViewContainer] destroy Failed: ", e));
        }
    }

    public void bindClickListeners() {
        if (closeView != null) {
            closeView.setOnClickListener(this::onCloseClicked);
        }
        if (adIconView != null) {
            adIconView.setOnClickListener(v -> {
                if (listener != null) listener.onIconClick();
            });
        }
    }

    /**
     * Closing goes through the listener's container; with no listener set, the tap is ignored.
     */
    public void onCloseClicked(View view) {
        if (listener != null) {
            listener.container.close();
        }
    }

    /**
     * Shows the disclaimer only when the global disclaimer switch equals 1, the response is an
     * interstitial video or reward ad, and the response carries a disclaimer. If the disclaimer
     * view is found in the activity root, it is bound with the title, the content and a fixed text
     * color. The menu is then shown, and taps on it toggle the popup. Any exception is logged and
     * dropped.
     */
    public void initDisclaimer(AdResponse response) {
        try {
            if (com.vallania.sdk.base.common.setting.SettingManager.INSTANCE.config.disclaimerSwitch != 1) return;

            if (!(response.isInterstitialVideoType() || response.isRewardAdType())) return;
            if (response.getDisclaimer() == null) return;

            View disclaimerMenu = adActivity.rootLayout.findViewById(R.id.disclaimerMenu);
            DisclaimerView disclaimerLayout = adActivity.rootLayout.findViewById(R.id.disclaimerLayout);
            if (disclaimerLayout != null) {
                disclaimerLayout.bind(adActivity.rootLayout, response.getDisclaimer().title, response.getDisclaimer().content, Color.parseColor("#8C8C8C"));
            }
            if (disclaimerMenu == null) return;

            disclaimerMenu.setVisibility(View.VISIBLE);
            disclaimerMenu.setOnClickListener(v -> onDisclaimerClick(response, v));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ErrorLog.message("    >> [EndCardWebViewContainer] initDisclaimer Failed: ", e));
        }
    }

    /**
     * Each tap toggles the popup: a showing popup is dismissed; otherwise a new popup is built
     * from the response's disclaimer and shown anchored to the tapped view. Failures are
     * swallowed.
     */
    public void onDisclaimerClick(AdResponse response, View v) {
        BaseDisclaimer disclaimer = response.getDisclaimer();
        try {
            if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
                disclaimerPopup.dismiss();
            } else {
                disclaimerPopup = new com.vallania.sdk.base.common.pop.DisclaimerPopup(disclaimer);
                disclaimerPopup.show(v);
            }
        } catch (Exception e) {}
    }
}
