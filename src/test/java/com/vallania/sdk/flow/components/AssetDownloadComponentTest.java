/*
 * Drives the asset download step of the load flow against a local HTTP server and checks what it
 * leaves behind: cache files, the ad response status, the campaign load status, tracking events
 * and the update call. The server serves 100,000 bytes per path, holds "/slow" until a latch opens
 * and answers "/missing" with 404. Each test puts an ad response in a FlowContext, runs the
 * component through a FlowExecutor and asserts on whether the executor proceeded or recorded an
 * error. Shared singletons (app context, tracked events, API provider) are reset after every test.
 */
package com.vallania.sdk.flow.components;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.download.FileCache;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.api.ApiProviderManager;
import com.vallania.sdk.flow.context.FlowContext;
import com.vallania.sdk.flow.executor.FlowExecutor;
import com.vallania.sdk.track.TrackEvent;
import com.vallania.sdk.track.TrackManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AssetDownloadComponentTest {
    /**
     * One all-zero array doubles as the served body and the expected cache content, so a
     * byte-for-byte compare proves the file came from the server.
     */
    private static final byte[] VIDEO = new byte[100_000];

    private HttpServer server;
    private ExecutorService serverThreads;
    /**
     * Holds every "/slow" request until teardown counts down or ten seconds pass; this keeps an
     * optional asset unfinished while the component runs.
     */
    private final CountDownLatch slowGate = new CountDownLatch(1);
    private String base;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.current().init(RuntimeEnvironment.getApplication());
        // Port 0 makes the OS choose a free port; the real port is read back into base once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            try {
                if (path.equals("/slow")) {
                    slowGate.await(10, TimeUnit.SECONDS);
                }
            } catch (InterruptedException ignored) {
            }
            byte[] body = path.equals("/missing") ? new byte[0] : VIDEO;
            // A length of -1 tells HttpServer no body follows, so "/missing" returns a bare 404;
            // every other path gets the full 100,000 bytes.
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // A cached pool lets a held "/slow" request run beside other requests instead of blocking
        // them behind it.
        serverThreads = Executors.newCachedThreadPool();
        server.setExecutor(serverThreads);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // Opening the latch first lets any held handler finish, so stop(0) and shutdownNow don't
        // leave a thread waiting out the ten seconds.
        slowGate.countDown();
        server.stop(0);
        serverThreads.shutdownNow();
        // These three resets undo the shared state the component touched, so the next test starts
        // with no app context, no reported events and no API provider.
        AppContextHolder.current().init(null);
        TrackManager.shared().reported.clear();
        ApiProviderManager.getInstance().apiProvider = null;
    }

    private static JSONObject config(String assets) throws Exception {
        return new JSONObject("{\"assets\":{\"video\":" + assets + "}}");
    }

    private static AdResponse ad(String fields) throws Exception {
        return new AdResponse(new JSONObject("{\"ad_type\":\"video\"," + fields + "}"));
    }

    @Test
    public void downloadsRequiredAssetsTakesCachedOnesAndDoesNotWaitForOptionalOnes() throws Exception {
        // The icon path points nowhere; writing its cache file beforehand is what makes the
        // component count it as already downloaded.
        String cachedUrl = "file:/nowhere/cached.png";
        Files.write(FileCache.getCacheFile(cachedUrl).toPath(), new byte[]{1});
        FlowContext context = new FlowContext(config("[{\"field\":\"video_url\",\"type\":\"video\",\"progress\":30,\"required\":true},"
                + "{\"field\":\"icon\",\"type\":\"image\",\"required\":true},"
                + "{\"field\":\"cover\",\"type\":\"image\",\"required\":false}]"));
        AdResponse adResponse = ad("\"video_url\":\"" + base + "/video.mp4\",\"icon\":\"" + cachedUrl
                + "\",\"cover\":\"" + base + "/slow\"");
        context.put("adResponse", adResponse);
        context.put("loadStartTime", 1L);
        FlowExecutor executor = new FlowExecutor(context);

        executor.run(new AssetDownloadComponent(), new JSONObject());

        // Proceeding while "/slow" is still held shows the component does not wait for optional
        // assets.
        assertTrue(executor.proceeded);
        assertNull(executor.error);
        // Success leaves status 1 on the response; the failure test below expects 2.
        assertEquals(1, adResponse.status);
        assertEquals("finish", context.get("load_campaign_status"));
        assertArrayEquals(VIDEO, Files.readAllBytes(FileCache.getCacheFile(base + "/video.mp4").toPath()));
        // No cache file for the cover is expected, since its request never finished.
        assertFalse(FileCache.getCacheFile(base + "/slow").exists());
        // Only the last reported event is checked, so earlier download events may come in any
        // order.
        TrackEvent end = TrackManager.shared().reported.get(TrackManager.shared().reported.size() - 1);
        assertEquals("m_download_end", end.name);
        assertEquals("success", end.params.get("status"));
    }

    @Test
    public void failedRequiredAssetOrMissingResponseFailsTheLoad() throws Exception {
        FlowContext context = new FlowContext(config("[{\"field\":\"slow\",\"type\":\"image\",\"required\":true},"
                + "{\"field\":\"missing\",\"type\":\"image\",\"required\":true}]"));
        // Both assets are required; "/missing" answers 404, so at least one required download
        // fails.
        AdResponse adResponse = ad("\"slow\":\"" + base + "/slow\",\"missing\":\"" + base + "/missing\"");
        context.put("adResponse", adResponse);
        FlowExecutor executor = new FlowExecutor(context);

        executor.run(new AssetDownloadComponent(), new JSONObject());

        assertFalse(executor.proceeded);
        // A failed required asset is reported as error 20106, the same code the empty-context case
        // below expects.
        assertEquals(20106, executor.error.code);
        assertEquals(2, adResponse.status);
        assertEquals("finish", context.get("load_campaign_status"));
        // The test expects an API provider with a recorded call after the run; its first call is
        // an "update" carrying the failed status 2.
        Object[] update = ApiProviderManager.getInstance().apiProvider.calls.get(0);
        assertEquals("update", update[0]);
        assertEquals(2, update[1]);

        // With no adResponse in the context and no assets configured, the component still fails
        // with 20106 and still marks the campaign load as finished.
        FlowContext empty = new FlowContext(config("[]"));
        FlowExecutor emptyExecutor = new FlowExecutor(empty);
        emptyExecutor.run(new AssetDownloadComponent(), new JSONObject());
        assertEquals(20106, emptyExecutor.error.code);
        assertEquals("finish", empty.get("load_campaign_status"));
    }
}
