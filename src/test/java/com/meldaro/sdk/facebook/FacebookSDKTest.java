/*
 * Exercises the Facebook wrapper inside a Robolectric GameActivity: app events, login and logout,
 * Graph user info and friends, and link, photo and video sharing. Screens the wrapper opens are
 * read off the activity's started-for-result intents and answered with receiveResult. Outcomes are
 * checked against the events AppEventsLogger recorded and the messages logged under the "Unity"
 * tag. Singletons, the current token, queued Graph responses and recorded events are reset before
 * and after each test, so state from one test cannot reach the next.
 */
package com.meldaro.sdk.facebook;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.share.widget.ShareDialog;
import com.meldaro.sdk.framework.GameActivity;
import com.meldaro.sdk.framework.LifeCycle;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookSDKTest {
    private GameActivity activity;
    private FacebookSDK sdk;

    @Before
    public void setUp() throws Exception {
        // reset is also the @After method; calling it here first clears any state left over before
        // the new activity is built.
        reset();
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        sdk = FacebookSDK.getInstance();
    }

    @After
    public void reset() throws Exception {
        clear(FacebookSDK.class, "_instance");
        clear(LifeCycle.class, "_instance");
        clear(GameActivity.class, "instance");
        AccessToken.setCurrentAccessToken(null);
        GraphRequest.clearResponses();
        AppEventsLogger.events().clear();
    }

    /**
     * Nulls a private static singleton field by reflection, so the next test does not reuse the
     * same instance.
     */
    private static void clear(Class<?> owner, String singleton) throws Exception {
        Field field = owner.getDeclaredField(singleton);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Builds a token that expires lifeMillis from now; a negative value gives one that has already
     * expired.
     */
    private static AccessToken token(String userId, long lifeMillis) {
        return new AccessToken("token-" + userId, userId, new Date(System.currentTimeMillis() + lifeMillis));
    }

    /**
     * Takes the next activity started for result and asserts its action and request code. Each
     * call uses up one started screen; it returns the intent so the caller can answer it.
     */
    private Intent screen(String action, int requestCode) {
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private void answer(Intent screen, int resultCode, Intent result) {
        shadowOf(activity).receiveResult(screen, resultCode, result);
    }

    private static List<String> unity() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    /**
     * Reads the Unity message at index, checks that it belongs to the given FacebookSDK method,
     * and parses the JSON after the "method: " prefix.
     */
    private static JSONObject unityJson(int index, String method) throws Exception {
        String message = unity().get(index);
        String prefix = "FacebookSDK." + method + ": ";
        assertTrue(message, message.startsWith(prefix));
        return new JSONObject(message.substring(prefix.length()));
    }

    @Test
    public void appEventsAreLoggedOnlyAfterInitializeWithTheirValueTypes() throws Exception {
        // Before initialize, logAppEvent is expected to be silently ignored, while
        // logAdValue2Purchase throws NullPointerException; nothing is recorded either way.
        sdk.logAppEvent("early");
        assertThrows(NullPointerException.class, () -> sdk.logAdValue2Purchase(3f, 0.25f));
        assertTrue(AppEventsLogger.events().isEmpty());

        sdk.initialize();
        JSONObject params = new JSONObject("{\"s\":\"x\",\"i\":1,\"l\":12345678901,\"d\":1.5,\"b\":true}");
        sdk.logAppEvent("level_start");
        // An event with params but no value is expected to record valueToSum 0, whereas
        // level_start with neither records null.
        sdk.logAppEvent("level_end", params);
        sdk.logAppEvent("spend", 2.5, params);
        // A nested object is passed as its JSON text "{}". A null parameter object is accepted and
        // the event is still recorded.
        sdk.logAppEvent("nested", 1, new JSONObject("{\"o\":{}}"));
        sdk.logAppEvent("no_params", 1, null);
        // The early call is not counted, leaving five events. logAdValue2Purchase(3f, 0.25f)
        // records a USD purchase of 0.25; its content lists one item whose id is the first
        // argument written as text, "3.0".
        sdk.logAdValue2Purchase(3f, 0.25f);

        List<AppEventsLogger.Event> events = AppEventsLogger.events();
        assertEquals(5, events.size());
        assertEquals("level_start", events.get(0).name);
        assertNull(events.get(0).valueToSum);
        assertEquals("level_end", events.get(1).name);
        assertEquals(0, events.get(1).valueToSum, 0);
        assertEquals(2.5, events.get(2).valueToSum, 0);
        Bundle bundle = events.get(2).parameters;
        assertEquals("x", bundle.getString("s"));
        assertEquals(1, bundle.getInt("i"));
        // 12345678901 exceeds the int range, so it is expected back as a long, while 1 fits and
        // comes back as an int.
        assertEquals(12345678901L, bundle.getLong("l"));
        assertEquals(1.5, bundle.getDouble("d"), 0);
        assertTrue(bundle.getBoolean("b"));

        assertEquals("{}", events.get(3).parameters.getString("o"));

        AppEventsLogger.Event purchase = events.get(4);
        assertEquals(0.25, purchase.valueToSum, 0);
        assertEquals("USD", purchase.currency.getCurrencyCode());
        assertEquals("ad_product", purchase.parameters.getString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE));
        assertEquals("[{\"id\": \"3.0\", \"quantity\": 1, \"item_price\": 0.25}]",
                purchase.parameters.getString(AppEventsConstants.EVENT_PARAM_CONTENT));
    }

    @Test
    public void loginOpensTheLoginScreenOnlyWithoutAValidTokenAndTellsUnity() {
        sdk.initialize();
        // With a token valid for a minute, login opens no screen; the expired token set next makes
        // it open one.
        AccessToken.setCurrentAccessToken(token("u0", 60_000));
        sdk.login();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        AccessToken.setCurrentAccessToken(token("u0", -1));
        sdk.login();
        answer(screen(LoginManager.LOGIN_ACTION, LoginManager.REQUEST_CODE), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "t1").putExtra(LoginManager.EXTRA_USER_ID, "u1"));
        assertEquals("u1", sdk.getUserID());
        sdk.logout();
        assertNull(AccessToken.getCurrentAccessToken());
        // After logout, getUserID returns the text "null", not a null reference.
        assertEquals("null", sdk.getUserID());

        // Two failed logins follow: a cancel with no data, then a cancel whose data holds an
        // error. They give the "cancel" and "error" messages.
        sdk.login();
        answer(screen(LoginManager.LOGIN_ACTION, LoginManager.REQUEST_CODE), Activity.RESULT_CANCELED, null);
        sdk.login();
        answer(screen(LoginManager.LOGIN_ACTION, LoginManager.REQUEST_CODE), Activity.RESULT_CANCELED,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"));

        // autoLogin opens the same login screen. By the expected list, its success changes the
        // user id but sends Unity no OnCompleteLogin message.
        sdk.autoLogin();
        answer(screen(LoginManager.LOGIN_ACTION, LoginManager.REQUEST_CODE), Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "t2").putExtra(LoginManager.EXTRA_USER_ID, "u2"));
        assertEquals("u2", sdk.getUserID());
        assertEquals(Arrays.asList("FacebookSDK.OnCompleteLogin: success",
                "FacebookSDK.OnCompleteLogin: cancel", "FacebookSDK.OnCompleteLogin: error"), unity());
    }

    @Test
    public void userInfoAndFriendsComeFromTheGraphForTheCurrentToken() throws Exception {
        sdk.initialize();
        // With no token, both Graph calls are expected to fail. With a token but no queued
        // response, the user info call still fails. A failed friends call carries Data "{}".
        sdk.getUserInfo();
        sdk.getFriends();
        AccessToken.setCurrentAccessToken(token("u1", 60_000));
        sdk.getUserInfo();
        // Graph results are read only after idling the main looper, where they are delivered.
        shadowOf(getMainLooper()).idle();
        assertEquals("fail", unityJson(0, "OnGetUserInfo").getString("Status"));
        JSONObject friends = unityJson(1, "OnGetFriends");
        assertEquals("fail", friends.getString("Status"));
        assertEquals("{}", friends.getString("Data"));
        assertEquals("fail", unityJson(2, "OnGetUserInfo").getString("Status"));

        // Responses are queued per HTTP method and path, written exactly as the wrapper requests
        // them: "me" without a slash and "/me/friends" with one.
        GraphRequest.respond(HttpMethod.GET, "me", "{\"id\":\"u1\",\"name\":\"Ann\"}");
        GraphRequest.respond(HttpMethod.GET, "/me/friends", "{\"data\":[{\"name\":\"Bo\"}]}");
        sdk.getUserInfo();
        sdk.getFriends();
        shadowOf(getMainLooper()).idle();
        JSONObject info = unityJson(3, "OnGetUserInfo");
        assertEquals("success", info.getString("Status"));
        assertEquals("Ann", info.getString("Name"));
        friends = unityJson(4, "OnGetFriends");
        assertEquals("success", friends.getString("Status"));
        // Data holds the whole Graph body, so the friend list sits under its own "data" array.
        assertEquals("Bo", friends.getJSONObject("Data").getJSONArray("data").getJSONObject(0).getString("name"));
    }

    @Test
    public void sharesShowTheShareScreenHalfASecondLaterAndTellUnity() throws Exception {
        sdk.initialize();
        sdk.shareLink("https://example.com/play", "Play with me");
        // The share screen is expected 500 ms after the call: at 499 ms nothing has started, and
        // one more millisecond brings it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(499));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        Intent link = screen(ShareDialog.SHARE_ACTION, ShareDialog.REQUEST_CODE);
        assertEquals(Uri.parse("https://example.com/play"), link.getParcelableExtra(ShareDialog.EXTRA_LINK));
        assertEquals("Play with me", link.getStringExtra(ShareDialog.EXTRA_QUOTE));
        // The hashtag comes from the wrapper; only its leading "#" is checked.
        assertTrue(link.getStringExtra(ShareDialog.EXTRA_HASHTAG).startsWith("#"));
        answer(link, Activity.RESULT_OK, null);

        // A real 4×3 PNG is written to the cache dir so sharePhoto has a file to decode; the width
        // of 4 confirms the bitmap passed on came from this file.
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        sdk.sharePhoto(shot.getPath());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent photo = screen(ShareDialog.SHARE_ACTION, ShareDialog.REQUEST_CODE);
        ArrayList<Bitmap> bitmaps = photo.getParcelableArrayListExtra(ShareDialog.EXTRA_PHOTOS);
        assertEquals(4, bitmaps.get(0).getWidth());
        answer(photo, Activity.RESULT_CANCELED, null);

        // The video file is never created. Its path under the files dir is expected to become a
        // content URI under the app's FileProvider authority.
        sdk.shareVideo(new File(activity.getFilesDir(), "clip.mp4").getPath());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent video = screen(ShareDialog.SHARE_ACTION, ShareDialog.REQUEST_CODE);
        assertEquals(Uri.parse("content://com.meldaro.adsbidding.fileprovider/files/clip.mp4"),
                video.getParcelableExtra(ShareDialog.EXTRA_VIDEO));
        answer(video, Activity.RESULT_CANCELED, new Intent().putExtra(ShareDialog.EXTRA_ERROR, "no app"));
        assertEquals(Arrays.asList("FacebookSDK.OnShare: success", "FacebookSDK.OnShare: cancel",
                "FacebookSDK.OnShare: error"), unity());

        sdk.shareVideo("/outside/clip.mp4");
        // A path outside the provider's roots fails with IllegalArgumentException when the delayed
        // share runs on the looper, not when shareVideo is called.
        assertThrows(IllegalArgumentException.class, () -> shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500)));
    }
}
