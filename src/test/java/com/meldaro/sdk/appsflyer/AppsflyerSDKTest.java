/*
 * Checks that the AppsFlyer wrapper reports start results and attribution callbacks to Unity, and
 * that it forwards user id, extra data and events to the AppsFlyer library. Both tests read
 * Robolectric's captured log, filtered by the Unity or AppsFlyer tag. Each then compares the whole
 * list in order, so an extra, missing or reordered message fails the test.
 */
package com.meldaro.sdk.appsflyer;

import static org.junit.Assert.assertEquals;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.AppsFlyerProperties;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsflyerSDKTest {
    @Before
    public void setUp() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // The stored customer user id is reset to null so each test starts with none; the second
        // test relies on this to see the first id kept.
        AppsFlyerProperties.getInstance().set(AppsFlyerProperties.APP_USER_ID, null);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startAndServerAnswersReachUnity() {
        AppsflyerSDK.getInstance().initialize("dev-key");
        // An empty dev key still yields a start message to Unity, but with the failure text in
        // place of "succ".
        AppsflyerSDK.getInstance().initialize("");
        // The four callbacks are driven in order on the listener returned by
        // AppsFlyerLib.server(). Each is expected to become one Unity message, with map payloads
        // written out as JSON.
        AppsFlyerConversionListener server = AppsFlyerLib.server();
        server.onConversionDataSuccess(Map.of("campaign", "spring"));
        server.onConversionDataFail("timeout");
        server.onAppOpenAttribution(Map.of("link", "promo"));
        server.onAttributionFailure("bad link");

        assertEquals(Arrays.asList(
                "AppsflyerSDK.OnStartWithCompletion: succ",
                "AppsflyerSDK.OnStartWithCompletion: dev key is empty",
                "AppsflyerSDK.OnConversionDataSuccess: {\"campaign\":\"spring\"}",
                "AppsflyerSDK.OnConversionDataFail: timeout",
                "AppsflyerSDK.OnAppOpenAttribution: {\"link\":\"promo\"}",
                "AppsflyerSDK.OnAppOpenAttributionFailure: bad link"), logs(UnityPlayer.TAG));
    }

    @Test
    public void userIdIsKeptOnceAndDataGoesOnAsMaps() throws Exception {
        AppsflyerSDK sdk = AppsflyerSDK.getInstance();
        sdk.setCustomerUserId("player-1");
        // The second id is expected to be ignored: both the stored property and the single
        // setCustomerUserId log line show only player-1.
        sdk.setCustomerUserId("player-2");
        sdk.setAdditionalData(new JSONObject("{\"level\":3}"));
        // JSON is converted one level deep: top-level keys become map entries, while the inner
        // object stays as its JSON text, giving {item={"id":7}}.
        sdk.sendEvent("af_purchase", new JSONObject("{\"item\":{\"id\":7}}"));

        assertEquals("player-1", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        assertEquals(Arrays.asList(
                "setCustomerUserId player-1",
                "setAdditionalData {level=3}",
                "logEvent af_purchase {item={\"id\":7}}"), logs(AppsFlyerLib.TAG));
    }
}
