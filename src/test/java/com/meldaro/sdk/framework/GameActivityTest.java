/*
 * Covers GameActivity start-up and its hooks: the launcher starting the game once, window and
 * helper setup, the crash-handler filter, lifecycle fan-out to LifeCycle listeners, and Facebook
 * login answers sent to Unity. setUp clears the static GameActivity instance and the access token
 * and saves the default uncaught-exception handler. tearDown restores that handler, because the
 * activity installs its own filter. unityMessages reads Unity-tagged log lines and is also used by
 * DispatchCenterTest.
 */
package com.meldaro.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private Thread.UncaughtExceptionHandler previousHandler;

    @Before
    public void setUp() throws Exception {
        Field instance = GameActivity.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AccessToken.setCurrentAccessToken(null);
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        ShadowLog.clear();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) messages.add(item.msg);
        return messages;
    }

    private static String lastUnityMessage() {
        List<String> messages = unityMessages();
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /**
     * Builds LaunchActivity and expects it to finish after starting the next activity. It then
     * builds GameActivity from that intent and drains any for-result starts from setup, so later
     * checks see only the screens they trigger.
     */
    private GameActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertTrue(launch.isFinishing());
        GameActivity game = Robolectric.buildActivity(GameActivity.class, next).setup().get();
        while (shadowOf(game).getNextStartedActivityForResult() != null) ;
        return game;
    }

    @Test
    public void launcherStartsGameActivityOnceAndItSetsItselfUp() {
        List<Throwable> passedOn = new ArrayList<>();
        // The recording handler is installed before launch so that GameActivity's filter wraps it;
        // passedOn shows what the filter lets through.
        Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> passedOn.add(ex));

        GameActivity game = launch();
        assertSame(game, GameActivity.getInstance());
        assertSame(game, UnityPlayer.currentActivity);
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        // getProcessName is expected to give the package name for the activity and null for a null
        // context; getCountryZipCode is expected to give the locale's country.
        assertEquals(game.getPackageName(), game.getProcessName(game));
        assertNull(game.getProcessName(null));
        assertEquals(game.getResources().getConfiguration().locale.getCountry(), game.getCountryZipCode());

        // A second launch while a game is running is expected to finish without starting anything.
        LaunchActivity again = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());

        Thread.UncaughtExceptionHandler filter = Thread.getDefaultUncaughtExceptionHandler();
        // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is swallowed.
        // Another exception on that thread, or a timeout on another thread, goes on to the
        // previous handler in order.
        filter.uncaughtException(new Thread("FinalizerWatchdogDaemon"), new TimeoutException());
        assertTrue(passedOn.isEmpty());
        RuntimeException other = new RuntimeException("crash");
        filter.uncaughtException(new Thread("FinalizerWatchdogDaemon"), other);
        TimeoutException elsewhere = new TimeoutException();
        filter.uncaughtException(new Thread("main"), elsewhere);
        assertEquals(List.of(other, elsewhere), passedOn);
    }

    @Test
    public void lifecycleReachesEveryListenerInOrder() {
        List<String> calls = new ArrayList<>();
        for (String name : new String[]{"a", "b"}) {
            // Two recording listeners, a and b, are added so that the order of delivery can be
            // checked.
            LifeCycle.getInstance().add(new ILifeCycle() {
                @Override
                public void onPause(Activity activity) { calls.add(name + ".pause"); }

                @Override
                public void onResume(Activity activity) { calls.add(name + ".resume"); }

                @Override
                public void onDestroy(Activity activity) { calls.add(name + ".destroy"); }

                @Override
                public void onBackPressed() { calls.add(name + ".back"); }

                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                    calls.add(name + ".result" + requestCode + "/" + resultCode);
                }
            });
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        var controller = Robolectric.buildActivity(GameActivity.class, shadowOf(launch).getNextStartedActivity()).setup();
        GameActivity game = controller.get();
        // Calls made during setup are discarded, so only the events driven below are compared.
        calls.clear();

        controller.pause().resume();
        game.startActivityForResult(new Intent("x"), 5);
        shadowOf(game).receiveResult(new Intent("x"), 7, null);
        game.onBackPressed();
        controller.destroy();
        // Each event reaches the listeners in the order they were added, and the activity result
        // passes its request code and result code through unchanged.
        assertEquals(List.of("a.pause", "b.pause", "a.resume", "b.resume", "a.result5/7", "b.result5/7",
                "a.back", "b.back", "a.destroy", "b.destroy"), calls);
    }

    @Test
    public void facebookLoginAnswersUnityForEachResult() {
        GameActivity game = launch();
        ShadowActivity shadow = shadowOf(game);

        game.FacebookLogin();
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginManager.LOGIN_ACTION, login.intent.getAction());
        shadow.receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "tok1").putExtra(LoginManager.EXTRA_USER_ID, "u1"));
        // A successful login sends "login|succ|facebook|" plus the token and makes that token the
        // current one.
        assertEquals("LoginManager.LoginCall: login|succ|facebook|tok1", lastUnityMessage());
        assertEquals("tok1", AccessToken.getCurrentAccessToken().getToken());

        game.FacebookLogin();
        // With a valid token, a second login resends the success message without opening a screen.
        assertEquals("LoginManager.LoginCall: login|succ|facebook|tok1", lastUnityMessage());
        assertNull(shadow.getNextStartedActivityForResult());

        game.FacebookLogout();
        assertNull(AccessToken.getCurrentAccessToken());

        // A cancel with no data, an error extra and an empty token each give a fail message, whose
        // reason is cancelled, the error text or token_empty.
        String[] expected = {"login|fail|facebook|cancelled", "login|fail|facebook|denied", "login|fail|facebook|token_empty"};
        Intent[] results = {null, new Intent().putExtra(LoginManager.EXTRA_ERROR, "denied"),
                new Intent().putExtra(LoginManager.EXTRA_TOKEN, "")};
        int[] codes = {Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_OK};
        for (int i = 0; i < expected.length; i++) {
            game.FacebookLogin();
            login = shadow.getNextStartedActivityForResult();
            shadow.receiveResult(login.intent, codes[i], results[i]);
            assertEquals("LoginManager.LoginCall: " + expected[i], lastUnityMessage());
        }
        // The content view is expected to still have a single child after all these logins.
        assertEquals(1, ((android.view.ViewGroup) game.findViewById(android.R.id.content)).getChildCount());

        // An expired token counts as none, so login opens the screen again.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "u1", new Date(System.currentTimeMillis() - 1000)));
        game.FacebookLogin();
        assertNotNull(shadow.getNextStartedActivityForResult());
    }
}
