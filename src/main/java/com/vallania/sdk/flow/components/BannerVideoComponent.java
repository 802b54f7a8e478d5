/*
 * Builds a video banner in the load phase. It takes the tracking view and the ad response out of
 * the flow context, attaches a new VideoBannerContainer to that view, starts a VideoManager
 * loading the video, and then lets the flow proceed. Any failure is reported to the flow as error
 * 30102 instead of proceeding. onDestroy releases the manager, destroys the container, and then
 * clears views and stored components, in that order.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.FlowErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.components.helper.BannerComponentHelper;
import com.vallania.sdk.flow.components.video.VideoBannerContainer;
import com.vallania.sdk.flow.components.video.VideoManager;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.FlowExecutor;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.ContextNullTracker;
import com.vallania.sdk.utils.ViewCleanupUtils;

import org.json.JSONObject;

/**
 * - 负责 load 阶段的视频创建
 *
 */
@SceneComponent("banner_video")
public class BannerVideoComponent extends BannerBaseComponent {

    /**
     * Created in execute and released in onDestroy; stays null if execute fails before reaching
     * it.
     */
    public VideoManager videoManager; // 视频管理器（用于load阶段预创建）
    public VideoBannerContainer videoContainer; // 视频容器
    public AdResponse adResponse;

    @Override
    public final void execute(FlowContext context, FlowExecutor executor,
                     JSONObject mArgs) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] Creating video banner for load phase");

            // 基础检查
            if (context == null) {
                // A null context ends the step without proceeding or reporting anything to the
                // flow.
                ContextNullTracker.trackContextNull("BannerVideoComponent");
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] context is null, return!");
                return;
            }

            this.flowContext = context;

            // 检查App上下文
            if (AppContextHolder.current().getAppContext() == null) {
                throw new Exception("App context is null");
            }

            // 获取所有必要的组件
            Object container = context.get("banner_content_view");
            if (!(container instanceof VisibilityTrackingView)) {
                throw new Exception("Banner Content View is not VisibilityTrackingView");
            }
            // The view is taken out of the context once read, so a second execute on the same
            // context fails the type check above.
            context.remove("banner_content_view");
            VisibilityTrackingView bannerContentView = (VisibilityTrackingView) container;

            // Tagged before the ad response is checked, so the view keeps this component even if
            // the step then fails.
            bannerContentView.setMaticooTag(this);

            AdResponse adResponse = (AdResponse) context.get("show_ad");
            this.adResponse = adResponse;
            if (adResponse == null) {
                throw new Exception("AdResponse not found in context");
            }

            // 创建视频容器
            videoContainer = new VideoBannerContainer();

            // 存储组件到Context
            BannerComponentHelper.storeComponents(adResponse, flowContext);

            videoManager = new VideoManager(videoContainer, flowContext, adResponse, executor, mArgs, 0);

            // 将容器添加到 ContentView
            bannerContentView.addView(videoContainer.containerView);

            if (videoManager != null) {
                videoManager.loadVideo(); // 加载本次视频
            }

            // Reached only when every step above succeeded; any exception skips it and reports
            // 30102 instead.
            executor.proceed();

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] Video banner view created successfully");

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute BannerVideoComponent", e);

            if (context != null) {
                FlowErrorReporter.reportFailure(context, ComponentError.createCustomInternalMsg(
                        30102,
                        "BannerVideoComponent failed: " + e.getMessage()
                ));
            }
        }
    }

    @Override
    public final void onDestroy(String reason) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] destroy");

            // 清理视频管理器
            if (videoManager != null) {
                // Released before the container is destroyed; each step is skipped if execute
                // never created that object.
                videoManager.release();
            }

            // 停止并清理播放器资源
            if (videoContainer != null) {
                videoContainer.destroy();
            }

            // 清理 UI
            if (flowContext != null) {
                ViewCleanupUtils.cleanUp(flowContext);
            }

            // 清理组件相关数据
            BannerComponentHelper.clearComponents(flowContext, reason);

        } catch (Exception e) {
            // An exception in any cleanup step is logged, and the steps after it are skipped.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerVideoComponent] destroy Failed: " + e);
        }
    }
}
