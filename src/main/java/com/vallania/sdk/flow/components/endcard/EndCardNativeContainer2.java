/*
 * Builds a native full-screen end card in the AdActivity's root layout and ties it to a presenter,
 * a template, a disclaimer popup and click listeners. applyResponse runs setup in order: initViews
 * replaces the root content and creates presenter and template, then the disclaimer, template
 * style and click handlers are attached to the views it found. applyStyle and setListener may come
 * first, since the style is kept in a field and the listener is handed to the new template
 * afterwards. bindAd, bindAdView and getAdView pass this container to EndCardHostDefaults, and
 * destroy releases template, presenter and popup.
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
import com.vallania.sdk.flow.components.helper.ClickHelper;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateOrientation;
import com.vallania.sdk.flow.components.video.template.style.model.TemplateStyle;
import com.vallania.sdk.flow.context.SceneContext;

/**
 * 原生 EndCard 容器。
 *
 * 负责加载原生 EndCard 布局 (activity_zm_end_card2)，
 * 创建 EndCardPresenter 并绑定点击事件。
 */
public final class EndCardNativeContainer2 extends BaseFullscreenContainer
        implements EndCardHost, EndCardContainerView {

    // ==================== 视图引用 ====================
    public FrameLayout templateOverlay;
    /**
     * View references found by id in the inflated layout; any missing id leaves its field null,
     * and the wiring code checks for that before use.
     */
    public View containerView;
    public ImageView adIconView;
    public FrameLayout loadingContainer;

    // ==================== 监听器 ====================
    public EndCardListener listener;
    /**
     * Holds the popup created by the most recent open, so toggleDisclaimer and destroy can find
     * and dismiss it.
     */
    public DisclaimerPopup disclaimerPopup;
    /**
     * Passed to EndCardTemplateFactory in initViews; nothing here assigns it, so it has to be set
     * before applyResponse to reach the template.
     */
    public SceneContext adContext;

    // ==================== 样式 ====================
    public TemplateStyle styleModel;

    // ==================== 模板 ====================
    public BaseEndCardTemplate endCardTemplate;


    public EndCardNativeContainer2(AdActivity activity) {
        super(activity);
    }

    @Override
    public final View getLoadingView() {
        // Stays null until initViews finds view_loading_container in the inflated layout.
        return loadingContainer;
    }

    @Override
    public final void applyStyle(TemplateStyle styleModel) {
        // Only stored; applyTemplateStyleToLayer applies it during applyResponse, so a style given
        // afterwards takes effect on the next applyResponse.
        this.styleModel = styleModel;
    }


    /**
     * Shows the disclaimer only when the config's disclaimerSwitch is 1, the ad is an interstitial
     * video or rewarded ad, and it carries a disclaimer; any failed check returns silently and
     * exceptions are logged, not rethrown.
     */
    public final void initDisclaimer(AdResponse adResponse) {
        try {
            if (SettingManager.INSTANCE.config.disclaimerSwitch != 1) return;
            if (adResponse == null) return;
            if (!adResponse.isInterstitialVideoType() && !adResponse.isRewardAdType()) return;
            DisclaimerBean model = adResponse.getDisclaimer();
            if (model == null) return;
            // Both views are looked up in rootLayout, which initViews has just refilled, so this
            // must run after initViews.
            View disclaimerMenu = adActivity.rootLayout.findViewById(R.id.disclaimerMenu);
            DisclaimerView disclaimerLayout = adActivity.rootLayout.findViewById(R.id.disclaimerLayout);
            if (disclaimerLayout != null) {
                int iconColor;
                // Orientation 2 is the landscape case, matching the layout choice in initViews,
                // and gets a white icon; every other value gets a fixed gray.
                if (adResponse.getOrt() == 2) {
                    iconColor = Color.WHITE;
                } else {
                    iconColor = Color.parseColor("#8C8C8C");
                }
                disclaimerLayout.bind(adActivity.rootLayout,adResponse.getDisclaimer().title,adResponse.getDisclaimer().content, iconColor);
            }
            // The DisclaimerView is bound even when the layout has no menu; the menu alone
            // controls whether the popup can be toggled.
            if (disclaimerMenu == null) return;
            disclaimerMenu.setVisibility(View.VISIBLE);
            disclaimerMenu.setOnClickListener((v) -> toggleDisclaimer(adResponse, v));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer2] initDisclaimer Failed: ", e));
        }
    }
    /**
     * A showing popup is dismissed; otherwise a fresh DisclaimerPopup is created and anchored to
     * the tapped view, so taps alternate open and close. Any exception is dropped.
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

    // ========================================================================
    // 生命周期
    // ========================================================================


    @Override
    public final void destroy() {
        try {
            try {
                // The template is released before the presenter, and each field is nulled so a
                // repeated destroy skips it and getTemplateLayer returns null afterwards.
                if (endCardTemplate != null) {
                    endCardTemplate.release();
                    endCardTemplate = null;
                }
                if (endCardPresenter != null) {
                    endCardPresenter.release();
                    endCardPresenter = null;
                }
                try {
                    // Dismissal has its own catch so a failing popup cannot stop super.destroy.
                    if (disclaimerPopup != null) disclaimerPopup.dismiss();
                } catch (Exception ignored) {
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer2] onDestroy Failed: ", e));
            }
            // Runs even when the releases above threw; a failure here is logged by the outer
            // catch.
            super.destroy();
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, AdLogUtil.format("    >> [EndCardNativeContainer2] destroy Failed: ", e));
        }
    }


    // ========================================================================
    // 初始化布局
    // ========================================================================

    @Override
    public final void applyResponse(AdResponse adResponse) {
        // sneakyThrow lets this checked Exception escape without a throws clause; the caller
        // receives it unwrapped.
        if (adResponse == null) throw sneakyThrow(new Exception("adResponse is null"));
        // initViews rethrows, so a layout failure stops the remaining steps; disclaimer, style and
        // click binding only log their own failures.
        initViews(adResponse);
        initDisclaimer(adResponse);
        applyTemplateStyleToLayer(adResponse);
        bindClickListeners();
        // The template was recreated in initViews, so a listener set earlier through setListener
        // must be handed to it again here.
        if (endCardTemplate != null) endCardTemplate.setListener(listener);
    }

    @Override
    public final void bindAd(SceneContext sceneContext, AdConfig adConfig, AdResponse adResponse,
                             EndCardContainerListener containerListener) {
        // No null check on presenter or container happens here; it is left to EndCardHostDefaults,
        // which receives this container as the host.
        EndCardHostDefaults.bindAd(this, sceneContext, adConfig, adResponse, containerListener);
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
            // Clears whatever the activity showed before and releases the previous presenter and
            // template, so calling this again replaces the end card rather than stacking layouts.
            rootView.removeAllViews();
            if (endCardPresenter != null) endCardPresenter.release();
            if (endCardTemplate != null) endCardTemplate.release();

            // Orientation 2 selects the landscape layout; every other value, unknown ones
            // included, falls back to portrait.
            boolean isLandscape = adResponse.getOrt() == 2;
            int layoutId = isLandscape
                    ? R.layout.activity_zm_end_card2_land_scape
                    : R.layout.activity_zm_end_card2;

            // Inflated with a null parent, so the root element's XML layout attributes are dropped
            // and addView applies the parent's default parameters.
            View contentView = adActivity.getLayoutInflater().inflate(layoutId, null);
            rootView.addView(contentView);

            // 绑定视图
            templateOverlay = contentView.findViewById(R.id.template_overlay);
            containerView = contentView.findViewById(R.id.fra_container);
            closeView = contentView.findViewById(R.id.ad_close);
            loadingContainer = contentView.findViewById(R.id.view_loading_container);

            if (closeView != null) {
                // The close button starts hidden; onCloseClicked can only fire after it is made
                // visible again.
                closeView.setVisibility(View.GONE);
            }

            // The presenter and containerLayout are created only when the layout root is a
            // FrameLayout. Otherwise getTemplateLayer and getContainerView return null.
            if (contentView instanceof FrameLayout) {
                containerLayout = (FrameLayout) contentView;
                endCardPresenter = new EndCardPresenter(adActivity);
            }

            // 创建模板
            if (templateOverlay != null) {
                // Built with clickable fixed to true, on the overlay view with the shared callback
                // and adContext; without template_overlay no template is created here.
                endCardTemplate = EndCardTemplateFactory.create(
                        true, 2, adResponse.getOrt(),
                        adResponse, templateOverlay, callback, adContext
                );
            }

            adIconView = contentView.findViewById(R.id.ed_ad_icon);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    AdLogUtil.format("    >> [EndCardNativeContainer2] initViews Failed: ", e));
            // Rethrown after logging so applyResponse stops instead of wiring a half-built card.
            throw e;
        }
    }

    // ========================================================================
    // 样式
    // ========================================================================

    private void applyTemplateStyleToLayer(AdResponse adResponse) {
        try {
            // Needs both a template from initViews and a style from applyStyle; with either
            // missing the step is skipped.
            if (endCardTemplate != null && styleModel != null) {
                TemplateOrientation orientation = adResponse.getOrt() == 2
                        ? TemplateOrientation.LANDSCAPE : TemplateOrientation.PORTRAIT;
                endCardTemplate.applyStyle(styleModel, orientation);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    AdLogUtil.format("    >> [EndCardNativeContainer2] applyTemplateStyleToLayer Failed: ", e));
        }
    }

    // ========================================================================
    // 点击绑定
    // ========================================================================

    public final void bindClickListeners() {
        try {
            if (adIconView != null) {
                // The listener field is read at click time, so a listener set after binding is
                // still used.
                adIconView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.onIconClick();
                    }
                });
            }

            if (closeView != null) {
                closeView.setOnClickListener(this::onCloseClicked);
            }

            if (containerView != null) {
                // The content area goes through ClickHelper, while the icon and close button use
                // plain OnClickListeners.
                ClickHelper.setOnClick(v -> {
                    if (listener != null) {
                        listener.onContentClick();
                    }
                }, containerView);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    AdLogUtil.format("    >> [EndCardNativeContainer2] setupClickListeners Failed: ", e));
        }
    }

    public final void onCloseClicked(View v) {
        if (listener != null) {
            // Closes through the listener's container field; with no listener the tap does
            // nothing.
            listener.container.close();
        }
    }

    // ========================================================================
    // Getters & Setters
    // ========================================================================

    @Override
    public final void setListener(EndCardListener listener) {
        this.listener = listener;
        // Also hands the listener to a template that already exists; a template created later gets
        // it at the end of applyResponse.
        if (endCardTemplate != null) endCardTemplate.setListener(listener);
    }

    @Override
    public final Activity getActivity() {
        return this.adActivity;
    }

    @Override
    public final FrameLayout getContainerView() {
        // Null before applyResponse or when the inflated root was not a FrameLayout.
        return containerLayout;
    }

    @Override
    public final EndCardCallback getListener() {
        // The same object that receives icon and content clicks, exposed as its EndCardCallback
        // type.
        return listener;
    }

    @Override
    public final EndCardPresenter getTemplateLayer() {
        // Returns the presenter, which is null before applyResponse, after destroy, or when the
        // root was not a FrameLayout.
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
