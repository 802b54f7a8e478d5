/*
 * Checks the ThinkingAnalyticsSDK wrapper against the lines ThinkingData logs. Nine calls made
 * before initialize leave no ThinkingData log line. After initialize, the same nine calls each
 * produce exactly one line prefixed with the app id. It also reads back the distinct id set by
 * identify and the bundle id among the preset properties.
 */
package com.meldaro.sdk.thinkingAnalytics;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayerActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ThinkingAnalyticsSDKTest {
    /**
     * Clearing after each read means the next read sees only lines logged since, which keeps the
     * two batches of calls apart.
     */
    private static List<String> logs() {
        List<String> messages = ShadowLog.getLogsForTag(cn.thinkingdata.android.ThinkingAnalyticsSDK.TAG).stream()
                .map(l -> l.msg).collect(Collectors.toList());
        ShadowLog.clear();
        return messages;
    }

    private static void callAll(ThinkingAnalyticsSDK sdk) throws Exception {
        sdk.identify("device-9");
        sdk.login("account-9");
        sdk.enableAutoTrack();
        sdk.setSuperProperties(new JSONObject("{\"channel\":\"play\"}"));
        sdk.timeEvent("level");
        sdk.track("level", new JSONObject("{\"n\":2}"));
        sdk.userSet(new JSONObject("{\"name\":\"ann\"}"));
        sdk.userSetOnce(new JSONObject("{\"first\":1}"));
        sdk.userAdd(new JSONObject("{\"coins\":5}"));
    }

    @Test
    public void everyCallWaitsForInitializeThenReachesThinkingData() throws Exception {
        // The activity's package name is what the #bundle_id preset property is compared against
        // at the end.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ThinkingAnalyticsSDK sdk = new ThinkingAnalyticsSDK();
        callAll(sdk);
        assertEquals(Collections.emptyList(), logs());

        // After this call the app id "app-1" prefixes every forwarded line.
        sdk.initialize("app-1", "https://receiver.example");
        callAll(sdk);
        // enableAutoTrack with no arguments turns on the six event types listed, and the user
        // calls are logged as user_set, user_setOnce and user_add.
        assertEquals(Arrays.asList(
                "app-1 identify device-9",
                "app-1 login account-9",
                "app-1 enableAutoTrack [APP_INSTALL, APP_START, APP_END, APP_VIEW_SCREEN, APP_CLICK, APP_CRASH]",
                "app-1 setSuperProperties {\"channel\":\"play\"}",
                "app-1 timeEvent level",
                "app-1 track level {\"n\":2}",
                "app-1 user_set {\"name\":\"ann\"}",
                "app-1 user_setOnce {\"first\":1}",
                "app-1 user_add {\"coins\":5}"), logs());
        // The distinct id is the value given to identify, not the account id given to login.
        assertEquals("device-9", sdk.getDistinctId());
        assertEquals(game.getPackageName(), new JSONObject(sdk.getPresetProperties()).getString("#bundle_id"));
    }
}
