/*
 * Checks that SDKLoginWrapper's Google sign-in reaches Unity as a "SdkLogin.LoginCall:
 * login|status|google|detail" log line. CredentialManager.setAccount chooses what the next
 * credential request returns, with null meaning no account, and the private GoogleLogin method is
 * called through reflection. Results arrive asynchronously, so await sleeps and idles the main
 * looper until the expected lines appear.
 */
package com.meldaro.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.credentials.CredentialManager;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class SDKLoginWrapperTest {
    @Before
    public void setUp() {
        // Cleared before each test so an account set by an earlier test is not returned.
        CredentialManager.setAccount(null);
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
    }

    private static void googleLogin() throws Exception {
        Method login = SDKLoginWrapper.class.getDeclaredMethod("GoogleLogin");
        login.setAccessible(true);
        login.invoke(SDKLoginWrapper.getInstance());
    }

    private static List<String> logs(String tag, String part) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg)
                .filter(msg -> msg.contains(part)).collect(Collectors.toList());
    }

    /** Idles the main looper until the given count of tag's logs holding part have come. */
    private static List<String> await(String tag, String part, int count) throws InterruptedException {
        // Polls at most 500 times with 10 ms sleeps, about 5 seconds in all, idling each time so
        // posted work runs. It returns whatever matched even if count was never reached, which
        // leaves the caller's assertion to fail.
        for (int i = 0; i < 500 && logs(tag, part).size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return logs(tag, part);
    }

    @Test
    public void googleLoginSendsTheIdTokenToUnity() throws Exception {
        CredentialManager.setAccount(new GoogleIdTokenCredential("token-1"));
        googleLogin();
        assertEquals(List.of("SdkLogin.LoginCall: login|succ|google|token-1"), await("Unity", "SdkLogin", 1));
        assertTrue(logs("GoogleLog", "Unexpected").isEmpty());
    }

    @Test
    public void withNoAccountItAsksOnceMoreThenFails() throws Exception {
        // The two "Unexpected type of credential" logs show a second request was made before the
        // failure "No account was picked" reached Unity.
        googleLogin();
        assertEquals(List.of("SdkLogin.LoginCall: login|fail|google|No account was picked"),
                await("Unity", "SdkLogin", 1));
        assertEquals(2, logs("GoogleLog", "Unexpected type of credential").size());
    }

    @Test
    public void onlyAGoogleIdTokenCredentialReachesUnity() {
        // handleSignIn is called directly. Password, passkey and other custom credentials send
        // nothing to Unity, while the Google ID token type with an empty bundle reports a failure.
        SDKLoginWrapper login = SDKLoginWrapper.getInstance();
        login.handleSignIn(new GetCredentialResponse(new PasswordCredential("user", "secret")));
        login.handleSignIn(new GetCredentialResponse(new PublicKeyCredential("{}")));
        login.handleSignIn(new GetCredentialResponse(new CustomCredential("other", new Bundle())));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("Unity").isEmpty());

        login.handleSignIn(new GetCredentialResponse(
                new CustomCredential(GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, new Bundle())));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("SdkLogin.LoginCall: login|fail|google|The data bundle holds no Google ID token"),
                logs("Unity", "SdkLogin"));
    }

    @Test
    public void logoutClearsOnceAfterASignInRequest() throws Exception {
        CredentialManager.setAccount(new GoogleIdTokenCredential("token-1"));
        googleLogin();
        await("Unity", "SdkLogin", 1);
        // The first logout after a sign-in logs success once. A second logout with no sign-in in
        // between adds no success log, and a later sign-in still returns the new token.
        SDKLoginWrapper.getInstance().GoogleLogout();
        assertEquals(1, await("GoogleLog", "google注销登录成功", 1).size());

        CredentialManager.setAccount(new GoogleIdTokenCredential("token-2"));
        SDKLoginWrapper.getInstance().GoogleLogout();
        googleLogin();
        assertEquals("SdkLogin.LoginCall: login|succ|google|token-2", await("Unity", "SdkLogin", 2).get(1));
        assertEquals(1, logs("GoogleLog", "google注销登录成功").size());
    }
}
