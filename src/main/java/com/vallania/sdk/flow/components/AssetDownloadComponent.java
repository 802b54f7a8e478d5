/*
 * Downloads the files an ad response needs, as configured for its ad type, and blocks this
 * background step until every required file is ready, one has failed, or the wait is interrupted.
 * execute calls downloadAssets, which reports cache hits and invalid values at once and queues one
 * Runnable per asset still to fetch. execute then sizes downloadLatch by the required count, runs
 * the queue and waits. Each download reports through AssetFileListener into a
 * ProgressDownloadCallback, which gives execute's DownloadAssetCallback one result per asset. That
 * callback counts the latch down, or records the first exception and releases all waiters; the
 * outcome sets the response status, is tracked, and goes out through callBack.
 */
package com.vallania.sdk.flow.components;

import android.os.SystemClock;
import android.text.TextUtils;

import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.common.download.FileDownloadManager;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.metadata.DeviceMetaData;
import com.vallania.sdk.base.common.metadata.MetaDataRegistry;
import com.vallania.sdk.base.common.util.AssetConfigUtils;
import com.vallania.sdk.base.common.util.ReleasableLatch;
import com.vallania.sdk.base.common.video.player.VideoPlayerUtils;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.api.DatabaseApiProvider;
import com.vallania.sdk.flow.components.video.template.style.TemplateStyleManager;
import com.vallania.sdk.flow.config.AssetItem;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.FlowExecutor;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONArray;
import org.json.JSONObject;

@SceneComponent(value = "asset_download", threadMode = SceneComponent.ThreadMode.BACKGROUND)
public class AssetDownloadComponent extends BaseComponent {

    /**
     * Set at the start of execute and read by callBack, which marks the load as finished in it
     * before notifying; callBack skips that mark while it is null.
     */
    public FlowContext currentContext; // 保存 context
    /**
     * Created in execute only when at least one required asset must be downloaded, with one count
     * per such asset, and read from download callback threads. Its released flag, once set, stops
     * later success callbacks from counting it down.
     */
    public ReleasableLatch downloadLatch = null;

    /**
     * 单个资源的下载回调，处理下载进度与完成
     */
    public interface DownloadCallback {
        /**
         * The ProgressDownloadCallback implementation acts only on the first call per asset;
         * despite its name, fileUrl receives the asset type from AssetFileListener, and progress
         * is 100 for a completed file or the step that triggered early completion.
         */
        void onAssetFinished(int progress, String fileUrl, String requestUrl);

        void onAssetProgress(int progress, String fileUrl, String requestUrl);
    }

    /**
     * 回调给整个组件的回调，用此回调来控制组件是否算结束
     */
    public interface DownloadAssetCallback {
        /**
         * success and data describe one asset: data is the progress Integer on success and an
         * Exception on failure, and requestUrl is empty for an invalid value. completeOnProgress
         * marks the asset as required, and execute's implementation ignores results where it is
         * false.
         */
        void onResult(boolean success, boolean completeOnProgress, String requestUrl, Serializable data);
    }


    /**
     * 下载广告所需资源的组件
     *
     * @param context         flow context
     * @param executorService 异步执行器
     * @param mArgs           扩展参数
     */
    @Override
    public final void execute(FlowContext context, FlowExecutor executorService, JSONObject mArgs) {
        args = mArgs;
        try {
            VallaniaLog.logDuration(35);
            currentContext = context; // 保存 context
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start");
            // The response must already be in the context under "adResponse"; without it the
            // component fails with 20106 before any download starts.
            final AdResponse adResponse = (AdResponse) context.get("adResponse");
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, adResponse = " + adResponse);
            if (adResponse == null) {
                callBack(executorService, false, ComponentError.createCustomInternalMsg(20106, "adResponse is null in context when download asset, Component failed!"));
                return;
            }

            // 记录下载开始时间，用于资产下载时间埋点
            TemplateStyleManager.shared.preloadStyle(adResponse.getTemplateStyleId(), adResponse.getTemplateStyleUrl());
            downloadStartTime = SystemClock.elapsedRealtime();
            VallaniaLog.logDuration(36);

            // Keeps only the first failure, because compareAndSet(null, ...) ignores later ones,
            // so its message is the one reported to the flow.
            final AtomicReference<Exception> downloadExpRef = new AtomicReference<>(null);

            try {
                final ArrayList<Runnable> downloads = new ArrayList<>();
                int count = downloadAssets(context, adResponse, new DownloadAssetCallback() {
                    @Override
                    public void onResult(boolean success, boolean completeOnProgress, String requestUrl, Serializable data) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] onResult : " + success + "  completeOnProgress = " + completeOnProgress + "  url = " + requestUrl);
                        VallaniaLog.logDuration(37);
                        // Results for non-required assets fall through here and change nothing, so
                        // those assets neither hold up nor fail the component.
                        if (completeOnProgress) {
                            try {
                                if (success) {
                                    // Copied to a local because the field is written on the
                                    // execute thread while this runs on download threads; a
                                    // released latch is not counted down again.
                                    ReleasableLatch latch = downloadLatch;
                                    if (latch != null && !latch.released) {
                                        latch.latch.countDown();
                                        return;
                                    }
                                } else {
                                    // Failures that make downloadAssets return early arrive before
                                    // any latch exists, so only the exception is kept; the
                                    // component then fails after waiting for any required
                                    // downloads already queued.
                                    if (data instanceof Exception) {
                                        downloadExpRef.compareAndSet(null, (Exception) data);
                                    }
                                    // 失败时释放全部等待
                                    ReleasableLatch latch = downloadLatch;
                                    // Draining every remaining count lets the thread waiting in
                                    // execute resume at once instead of waiting for the other
                                    // downloads.
                                    if (latch != null) {
                                        latch.released = true;
                                        while (latch.latch.getCount() > 0L) {
                                            latch.latch.countDown();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadExpRef onResult Failed: " + e);
                            }
                        }
                    }

                }, downloads);
                // With no required download to wait on (count 0), no latch is made and execute
                // moves straight on; only failures recorded earlier can then fail the component.
                if (count > 0) {
                    downloadLatch = new ReleasableLatch(count);
                }
                // Downloads start only once the latch exists, so every required download is
                // counted; cache hits reported during downloadAssets saw no latch and are not.
                for (Runnable download : downloads) {
                    // Each queued download is started in list order on this thread; non-required
                    // assets are fetched too, even though their results are ignored.
                    download.run();
                }
                if (count > 0) {
                    // Blocks with no timeout until every counted asset reports success or a
                    // failure drains the count.
                    downloadLatch.latch.await();
                }
            } catch (Exception e) {
                // Any exception here, an interrupted wait among them, leaves required assets
                // missing and fails the load.
                downloadExpRef.compareAndSet(null, e);
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadExpRef Failed: " + e);
            } finally {
                // Drains the latch whatever happened and marks it released, so success callbacks
                // from downloads still running are ignored.
                if (downloadLatch != null && downloadLatch.latch.getCount() >= 0) {
                    downloadLatch.released = true;
                    while (downloadLatch.latch.getCount() > 0L) {
                        downloadLatch.latch.countDown();
                    }
                }
            }

            VallaniaLog.logDuration(38);
            // 从 AtomicReference 获取异常
            Exception e = downloadExpRef.get();
            VallaniaLog.logDuration(39);
            // Success means no required asset reported an exception and the wait for them was not
            // interrupted.
            boolean isComponentSuccess = e == null;
            trackDownloadEnd(adResponse, context, isComponentSuccess);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], Component Finished, isComponentSuccess = " + isComponentSuccess);
            adResponse.setStatus(isComponentSuccess ? 1 : 2);
            VallaniaLog.logDuration(40);
            if (!isComponentSuccess) {
                // On failure, a DatabaseApiProvider is set up on the shared manager if none
                // exists, then asked to run "update" for this context.
                ApiProviderManager manager = ApiProviderManager.getInstance();
                if (manager.apiProvider == null) {
                    manager.apiProvider = new DatabaseApiProvider();
                }
                manager.apiProvider.invoke("update", 2, null, context, true, null);
                VallaniaLog.logDuration(41);
            }
            // 更新 device memory
            DeviceMetaData deviceMetaData = MetaDataRegistry.INSTANCE.deviceMetaData;
            // Runs as a separate background task; the result below is sent without waiting for it.
            TaskExecutor.runInBackground(deviceMetaData::updateDeviceMemoryInfo, "ZMDeviceMetaData-updateDeviceMemoryInfo");
            callBack(executorService, isComponentSuccess, e == null ? null : ComponentError.createCustomInternalMsg(20106, "download Exp " + e.getMessage()));
        } catch (Exception e) {
            // Any other exception, such as a failed cast of the context value, still produces a
            // failure result for the flow.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to download assets", e);
            callBack(executorService, false, ComponentError.createCustomInternalMsg(20106, "Failed to download assets " + e.getMessage()));
        }
    }

    /**
     * 标记加载状态并回调组件结果
     */
    public final void callBack(FlowExecutor executorService, boolean success, ComponentError error) {
        try {
            // If execute never stored a context, the status mark is skipped but the result is
            // still sent, with a null context.
            FlowContext context = this.currentContext;
            if (context != null) {
                context.put("load_campaign_status", "finish");
            }
            notifyResult(executorService, success, error, this.currentContext);
        } catch (Exception e) {
            // If the status mark or the first notification throws, a second notification with a
            // failure is sent.
            notifyResult(executorService, false, ComponentError.createCustomInternalMsg(20106, "Failed to callBack " + e.getMessage()), this.currentContext);
        }
    }

    /**
     * Set from elapsedRealtime in execute just before assets are collected; trackDownloadEnd
     * subtracts it to get the m_download_end duration.
     */
    public long downloadStartTime;
    /**
     * Turns one asset's download events into a single DownloadAssetCallback result. Early
     * completion on progress, normal finish and failure share the finished flag, and whichever
     * happens first wins.
     */
    private final class ProgressDownloadCallback implements DownloadCallback {

        /**
         * Progress value at or above which the asset may count as complete before the file is
         * done.
         */
        private final int progressThreshold; // 回调进度下限
        private final AtomicBoolean finished; // 是否已完成
        /**
         * Once cleared for a video that cannot play yet, it is never set again, so that asset then
         * completes only through onFinished.
         */
        private final AtomicBoolean progressAllowed; // progress是否可执行
        /**
         * True for required assets; passed through so execute knows whether a result affects its
         * latch.
         */
        private final boolean completeOnProgress; // 是否在进度时完成
        private final DownloadAssetCallback resultListener;

        ProgressDownloadCallback(int progressThreshold, AtomicBoolean finished, AtomicBoolean progressAllowed, DownloadAssetCallback resultListener, boolean completeOnProgress) {
            this.progressThreshold = progressThreshold;
            this.finished = finished;
            this.progressAllowed = progressAllowed;
            this.resultListener = resultListener;
            this.completeOnProgress = completeOnProgress;
        }

        @Override
        public void onAssetFinished(int progress, String fileUrl, String requestUrl) {
            // Only the first completion or failure passes this compareAndSet, so the listener
            // hears about an asset once even when early completion and the final onFinished both
            // arrive.
            if (finished.compareAndSet(false, true)) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], asset finish , url = " + requestUrl + "   progress = " + progress);
                resultListener.onResult(true, completeOnProgress, requestUrl, progress);
            }
        }

        @Override
        public void onAssetProgress(int progress, String fileUrl, String requestUrl) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], onProgress, url = " + requestUrl + "   progress = " + progress);
            // 检查进度是否达到下限且未完成
            if (progress >= progressThreshold && !finished.get()) {
                // 检查当前进度是否允许执行
                if (progressAllowed.get()) {
                    // fileUrl holds the asset type here, so assets of type "video" complete early
                    // only if the player can already play requestUrl; other types complete as soon
                    // as the threshold is met.
                    if (TextUtils.equals(fileUrl, "video")) {
                        boolean canPlayVideo = VideoPlayerUtils.canPlayVideo(requestUrl);
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], onProgress, canPlayVideo = " + canPlayVideo);
                        if (canPlayVideo) {
                            // CAS操作确保线程安全
                            onAssetFinished(progress, fileUrl, requestUrl);
                        } else {
                            // A failed check turns off early completion for this asset, so the
                            // playability check is not repeated on each later step.
                            progressAllowed.set(false);
                        }
                    } else {
                        onAssetFinished(progress, fileUrl, requestUrl);
                    }
                } else {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent], onProgress, can not callback when progressing");
                }
            }
        }
    }

    /**
     * 上报资源下载结束的埋点
     *
     * @param adResponse                   ad response
     * @param flowContext                  flow context
     * @param domainCheckAndDownloadResult 下载是否成功
     */
    public final void trackDownloadEnd(final AdResponse adResponse, FlowContext flowContext, boolean domainCheckAndDownloadResult) {
        // Three events are sent: load_lifecycle always, load_ready only on success, and
        // m_download_end always; an exception while reporting is logged and stops the events not
        // yet sent.
        try {
            TrackManager.shared().report(new TrackEvent(adResponse, flowContext, "load_lifecycle")
                    .with("site", domainCheckAndDownloadResult ? "asset_download_success" : "asset_download_failed"));
            if (domainCheckAndDownloadResult) {
                // A null flowContext or a loadStartTime of 0 gives a load_ready duration of 0
                // instead of a raw elapsedRealtime value.
                long loadStartTime = flowContext == null ? 0 : (long) flowContext.get("loadStartTime");
                TrackManager.shared().report(new TrackEvent(adResponse, flowContext, "load_ready")
                        .with("duration", loadStartTime == 0 ? 0 : SystemClock.elapsedRealtime() - loadStartTime));
            }
            TrackManager.shared().report(new TrackEvent(adResponse, flowContext, "m_download_end")
                    .with("duration", SystemClock.elapsedRealtime() - downloadStartTime)
                    .with("status", domainCheckAndDownloadResult ? "success" : "failed"));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  trackDownloadEnd Failed: " + e);
        }
    }

    /**
     * 主流程 并不会阻塞线程
     *
     * @param context         flow context
     * @param adResponse      ad Response
     * @param assetDownloadAsyncListener 回调
     * @param downloads       下载任务, 由调用方启动
     * @return 需要下载的字段个数
     */
    public final int downloadAssets(final FlowContext context, final AdResponse adResponse, final DownloadAssetCallback assetDownloadAsyncListener, final ArrayList<Runnable> downloads) {
        // Returns how many required assets need a network fetch; cached and non-required assets
        // are not counted. Results for cache hits and invalid values are reported synchronously,
        // before execute has a latch, and a null context returns 0 with no results.
        if (context == null) {
            return 0;
        }
        String adType = adResponse.getAdType();
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 广告类型: " + adType);
        // 获取广告类型对应的资源列表
        JSONArray requiredAssets = AssetConfigUtils.getAssetConfig(adType, context.config);
        if (requiredAssets == null || requiredAssets.length() == 0) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] 未找到资源类型配置，跳过下载");
            return 0;
        }
        final ArrayList<AssetItem> assets = AssetItem.collect(adResponse, requiredAssets);
        if (assets.isEmpty()) {
            return 0;
        }
        // 记录下载开始的埋点数据。
        try {
            TrackManager.shared().report(new TrackEvent(adResponse, context, "m_download_start").with("start_downloading_asset", "start downloading asset")
                    .with("start_downloading_time", System.currentTimeMillis()));
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  trackDownloadStart Failed: " + e);
        }

        // Becomes the latch size in execute: with three required assets, one of them cached, this
        // ends at 2 and execute waits for two results.
        int needDownload = 0;
        for (AssetItem asset : assets) {
            if (asset == null) {
                continue;
            }
            try {
                Object fieldObj = asset.value;
                String assetType = asset.assetType;
                int progressThreshold = asset.progressThreshold;
                boolean completeOnProgress = asset.completeOnProgress;
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, field = " + fieldObj);
                if (fieldObj == null || !(fieldObj instanceof String) || TextUtils.isEmpty((String) fieldObj)) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, field is not valid, continue");
                    // A required (completeOnProgress) asset with an unusable value makes the
                    // method return early: the failure is recorded, and assets after this one are
                    // not downloaded.
                    assetDownloadAsyncListener.onResult(false, completeOnProgress, "", new Exception("field is not valid, field = " + fieldObj));
                    if (completeOnProgress) {
                        return needDownload;
                    }
                } else {
                    // Fresh flags for each asset, shared by its ProgressDownloadCallback and,
                    // through it, its AssetFileListener.
                    final AtomicBoolean finished = new AtomicBoolean(false);
                    final AtomicBoolean progressAllowed = new AtomicBoolean(true);
                    final ProgressDownloadCallback assetDownloadCallback = new ProgressDownloadCallback(progressThreshold, finished, progressAllowed, assetDownloadAsyncListener, completeOnProgress);

                    try {
                        String requestUrl = (String) fieldObj;
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, request, url = " + requestUrl);
                        // An asset counts as done here only when caching is enabled for its URL
                        // and the cached file exists; it is then reported with progress 100 and is
                        // neither counted nor downloaded.
                        if (FileCache.isCacheEnabled(100, requestUrl)) {
                            File cacheFile = FileCache.getCacheFile(requestUrl);
                            if (cacheFile != null && cacheFile.exists()) {
                                // 使用缓存，直接回调成功
                                assetDownloadAsyncListener.onResult(true, completeOnProgress, requestUrl, 100);
                                continue;
                            }
                        }
                        if (completeOnProgress) {
                            needDownload = needDownload + 1;
                        }
                    } catch (Exception e) {
                        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent] start, check cache Exception, e = " + e);
                        assetDownloadAsyncListener.onResult(false, completeOnProgress, "", new Exception("check cache Exception, field = " + fieldObj + "   e = " + e));
                        if (completeOnProgress) {
                            return needDownload;
                        }
                        continue;
                    }

                    // 实际发起的文件下载
                    downloads.add(() -> FileDownloadManager.downloadFile((String) fieldObj, new AssetFileListener(assetDownloadCallback, assetType, (String) fieldObj)));
                }
            } catch (Exception e) {
                // Any other per-asset exception is logged, and the loop moves to the next asset
                // without reporting a result for this one.
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  assetType traverse Failed: " + e);
            }
        }
        return needDownload;
    }

    /**
     * 文件下载listener
     */
    private static final class AssetFileListener implements FileDownloadManager.FileDownloadListener {
        private final ProgressDownloadCallback callback;
        private final String url;
        private final String assetType;

        AssetFileListener(ProgressDownloadCallback callback, String assetType, String url) {
            this.callback = callback;
            this.assetType = assetType;
            this.url = url;
        }

        @Override
        public void onFinished(File file, String error) {
            try {
                // An existing file completes the asset with progress 100 unless early completion
                // already did; a null or absent file is a failure.
                if (file != null && file.exists()) {
                    file.getPath();
                    callback.onAssetFinished(100, assetType, url);
                } else {
                    // 下载失败，回调失败结果
                    Exception exception = new Exception("download url = " + url + "  error = " + error);
                    // Uses the same finished flag as the progress path, so a failure after early
                    // completion is dropped and the asset still counts as ready.
                    if (callback.finished.compareAndSet(false, true)) {
                        callback.resultListener.onResult(false, callback.completeOnProgress, url, exception);
                    }
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadAsset onFinished callback cause Failed: " + e);
            }
        }


        @Override
        public void onProgress(int progress) {
            try {
                // Forwards the raw progress, with the asset type in the fileUrl position.
                callback.onAssetProgress(progress, assetType, url);
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [AssetDownloadComponent]  downloadAsset onProgress callback cause Failed: " + e);
            }
        }
    }

}
