/*
 * Builds a native full-screen end card inside the AdActivity's root layout and connects it to a
 * presenter, a template and click listeners. applyResponse drives setup in a fixed order:
 * initViews swaps in the orientation-specific layout and creates the presenter and template, then
 * the disclaimer, template style and click handlers are attached to the views it found. applyStyle
 * and setListener may be called before it, because the style is kept in a field and the listener
 * is handed to the new template at the end. bindAd does work only after applyResponse has created
 * the presenter, and destroy releases presenter, template and popup.
 */
package com.vallania.sdk.flow.components.endcard;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vallania.sdk.R;
import com.vallania.sdk.ads.banner.AdLogUtil;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.pop.DisclaimerPopup;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.model.AdConfig;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.base.common.view.DisclaimerView;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.DisclaimerBean;
import com.vallania.sdk.flow.components.AdActivity;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.endcard.template.BaseEndCardTemplate;
import com.vallania.sdk.flow.components.endcard.template.EndCardTemplateFactory;
import com.vallania.sdk.flow.components.endcard.template.EndCardTemplateIds;
import com.vallania.sdk.flow.components.helper.ClickHelper;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateOrientation;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;
import com.vallania.sdk.flow.context.SceneContext;

public final class EndCardNativeContainer extends BaseFullscreenContainer implements EndCardHost, EndCardContainerView {
    /**
     * View references looked up by id in the inflated layout; each stays null when the layout
     * lacks that id, and the wiring code checks for null before using them.
     */
    public FrameLayout templateOverlay;
    public View containerView;
    public ImageView adIconView;
    public FrameLayout loadingContainer;


    /**
     * Read at click time by the icon, content and close handlers, so replacing it after
     * bindClickListeners still takes effect; while it is null those clicks do nothing.
     */
    public EndCardListener listener;
    public DisclaimerPopup disclaimerPopup;
    /**
     * Passed to EndCardTemplateFactory in initViews; nothing in this class assigns it, so it must
     * be set before applyResponse to reach the template.
     */
    public SceneContext adContext;
    public TemplateStyle styleModel;
    public BaseEndCardTemplate endCardTemplate;

    /**
     * Handed to EndCardTemplateFactory when initViews builds the template, so a change only
     * matters if made before applyResponse.
     */
    public boolean clickable = true;

    public EndCardNativeContainer(AdActivity activity) {
        super(activity);
    }

    @Override
    public final void applyStyle(TemplateStyle styleModel) {
        // Only stores the style; applyTemplateStyleToLayer applies it during applyResponse, so a
        // style set afterwards reaches the template on the next applyResponse.
        this.styleModel = styleModel;
    }

    @Override
    public final View getLoadingView() {
        return loadingContainer;
    }

    /**
     * Shows the disclaimer only when the config's disclaimerSwitch is 1, the ad is an interstitial
     * video or rewarded ad, it carries a disclaimer and its first end card template id is not
     * excluded; any failed check returns silently, and exceptions are logged rather than rethrown.
     */
    public final void initDisclaimer(AdResponse adResponse) {
        try {
            if (SettingManager.INSTANCE.config.disclaimerSwitch != 1) return;
            if (adResponse == null) return;
            if (!adResponse.isInterstitialVideoType() && !adResponse.isRewardAdType()) return;
            DisclaimerBean model = adResponse.getDisclaimer();
            if (model == null) return;
            int templateId = adResponse.getEndcard1Id();
            // 排除列表中的模板不显示免责声明
            if (EndCardTemplateIds.disclaimerExcludedIds.contains(templateId)) return;
            // Both views are searched in rootLayout, which initViews has just refilled, so this
            // must run after initViews.
            View disclaimerMenu = adActivity.rootLayout.findViewById(R.id.disclaimerMenu);
            DisclaimerView disclaimerLayout = adActivity.rootLayout.findViewById(R.id.disclaimerLayout);
            if (disclaimerLayout != null) {
                int iconColor;
                // Orientation 2 is the landscape case (the same test selects the landscape layout)
                // and gets a white icon; every other value gets a fixed gray.
                if (adResponse.getOrt() == 2) {
                    iconColor = Color.WHITE;
                } else {
                    iconColor = Color.parseColor("#8C8C8C");
                }
                disclaimerLayout.bind(adActivity.rootLayout,adResponse.getDisclaimer().title,adResponse.getDisclaimer().content, iconColor);
            }
            // The menu is handled apart from DisclaimerView: a layout with only the menu still
            // gets the popup toggle, and one without the menu still has its DisclaimerView bound.
            if (disclaimerMenu == null) return;
            disclaimerMenu.setVisibility(View.VISIBLE);
            disclaimerMenu.setOnClickListener((v) -> toggleDisclaimer(adResponse, v));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer] initDisclaimer Failed: ", e));
        }
    }

    @Override
    public final void destroy() {
        // The inner try lets super.destroy run even when releasing presenter or template throws;
        // the outer try logs a failure in super.destroy itself.
        try {
            try {
                if (endCardPresenter != null) {
                    endCardPresenter.release();
                    endCardPresenter = null;
                }
                // Clearing containerLayout together with the presenter makes a later bindAd return
                // early.
                containerLayout = null;
                if (endCardTemplate != null) {
                    endCardTemplate.release();
                    endCardTemplate = null;
                }
                try {
                    if (disclaimerPopup != null) disclaimerPopup.dismiss();
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer] onDestroy Failed: ", e));
            }
            super.destroy();
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer] destroy Failed: ", e));
        }
    }

    @Override
    public final void applyResponse(AdResponse adResponse) {
        // sneakyThrow lets this checked Exception leave the method without a throws clause;
        // callers receive it unwrapped.
        if (adResponse == null) throw sneakyThrow(new Exception("adResponse is null"));
        // initViews rethrows, so a layout failure aborts the remaining steps; the later steps only
        // log their own failures.
        initViews(adResponse);
        initDisclaimer(adResponse);
        applyTemplateStyleToLayer(adResponse);
        bindClickListeners();
        // The template is recreated in initViews, so a listener set earlier through setListener
        // would otherwise never reach it.
        if (endCardTemplate != null) endCardTemplate.setListener(listener);
    }


    @Override
    public final void bindAd(SceneContext context, AdConfig adConfig, AdResponse adResponse, EndCardContainerListener containerListener) {
        // Returns without binding before applyResponse, after destroy, or when the inflated root
        // was not a FrameLayout.
        if (endCardPresenter == null || containerLayout == null) return;
        EndCardInfo adInfo = EndCardConfigFactory.create(adConfig, adResponse);
        endCardPresenter.bind(context, containerLayout, adInfo, adResponse, callback, listener, this, containerListener);
    }

    @Override
    public final void bindAdView(BaseAdView baseAdView, EndCardWebViewListener webViewListener) {
        EndCardHostDefaults.bindAdView(this, baseAdView, webViewListener);
    }

    @Override
    public final BaseAdView getAdView() {
        return EndCardHostDefaults.getAdView(this);
    }

    private void initViews(AdResponse adResponse) {
        try {
            ViewGroup rootView = adActivity.rootLayout;
            // Removes the previous content and releases its presenter and template so a repeated
            // call replaces the end card.
            rootView.removeAllViews();
            if (endCardPresenter != null) endCardPresenter.release();
            if (endCardTemplate != null) endCardTemplate.release();
            boolean isLandscape = adResponse.getOrt() == 2;
            int layoutId = isLandscape ? R.layout.activity_zm_end_card1_land_scape : R.layout.activity_zm_end_card1;
            // Inflated with a null parent, so the root element's layout attributes from the XML
            // are dropped and addView applies the parent's default parameters.
            View contentView = adActivity.getLayoutInflater().inflate(layoutId, null);
            rootView.addView(contentView);
            // The presenter exists only for a FrameLayout root. bindAd and getTemplateLayer depend on
            // this.
            if (contentView instanceof FrameLayout) {
                containerLayout = (FrameLayout) contentView;
                endCardPresenter = new EndCardPresenter(adActivity);
            }
            templateOverlay = contentView.findViewById(R.id.template_overlay);
            containerView = contentView.findViewById(R.id.fra_container);
            closeView = contentView.findViewById(R.id.ad_close);
            loadingContainer = contentView.findViewById(R.id.view_loading_container);
            // The close button starts hidden; onCloseClicked can fire only once it is made visible
            // again.
            if (closeView != null) closeView.setVisibility(View.GONE);
            if (templateOverlay != null) endCardTemplate = EndCardTemplateFactory.create(clickable, 1, adResponse.getOrt(), adResponse, templateOverlay, callback, adContext);
            adIconView = contentView.findViewById(R.id.ed_ad_icon);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer] initViews Failed: ", e));
            throw e;
        }
    }

    private void applyTemplateStyleToLayer(AdResponse adResponse) {
        try {
            if (endCardTemplate != null && styleModel != null) {
                TemplateOrientation orientation = adResponse.getOrt() == 2 ? TemplateOrientation.LANDSCAPE : TemplateOrientation.PORTRAIT;
                endCardTemplate.applyStyle(styleModel, orientation);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer] applyTemplateStyleToLayer Failed: ", e));
        }
    }

    public final void bindClickListeners() {
        try {
            if (adIconView != null) {
                adIconView.setOnClickListener(v -> {
                    if (listener != null) listener.onIconClick();
                });
            }
            if (closeView != null) closeView.setOnClickListener(this::onCloseClicked);
            if (containerView != null) {
                // The content area is wired through ClickHelper, while the icon uses a plain
                // OnClickListener.
                ClickHelper.setOnClick(v -> {
                    if (listener != null) listener.onContentClick();
                }, containerView);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer] setupClickListeners Failed: ", e));
        }
    }

    public final void onCloseClicked(View v) {
        // Closes through the listener's container field; with no listener the click does nothing.
        if (listener != null) listener.container.close();
    }

    /**
     * A showing popup is dismissed, otherwise a new DisclaimerPopup is created and anchored to the
     * tapped view, so repeated taps alternate open and close; exceptions are dropped.
     */
    public final void toggleDisclaimer(AdResponse adResponse, View anchorView) {
        DisclaimerBean model = adResponse.getDisclaimer();
        try {
            if (disclaimerPopup != null && disclaimerPopup.isShowing()) {
                disclaimerPopup.dismiss();
            } else {
                disclaimerPopup = new DisclaimerPopup(model);
                disclaimerPopup.show(anchorView);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void setListener(EndCardListener listener) {
        this.listener = listener;
        // Also pushes the listener into a template that already exists; a template created later
        // gets it at the end of applyResponse.
        if (endCardTemplate != null) endCardTemplate.setListener(listener);
    }

    @Override
    public final Activity getActivity() {
        return this.adActivity;
    }

    @Override
    public final FrameLayout getContainerView() {
        return containerLayout;
    }

    @Override
    public final EndCardCallback getListener() {
        return listener;
    }

    @Override
    public final EndCardPresenter getTemplateLayer() {
        // Returns the presenter, which is null before applyResponse, after destroy, or when the
        // inflated root was not a FrameLayout.
        return endCardPresenter;
    }

    @Override
    public final ContainerCallback getCallback() {
        return callback;
    }

    // 不声明 throws 即抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown
        // unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...).
        throw (T) throwable;
    }

}
