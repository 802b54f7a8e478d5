/*
 * Hosts the Unity player as the game's main activity and bridges it to Java-side services.
 * Messages bound for Unity go through sendToUnity, which first runs any DispatchCenter handlers
 * registered under "object.method" and then posts the same message to Unity on the UI thread.
 * Facebook login reports its outcome as a pipe-separated string to the LoginManager object's
 * LoginCall method, and the login result comes back through onActivityResult. Lifecycle callbacks
 * and activity results are forwarded to the LifeCycle listener registry after the Unity base class
 * handles them.
 */
package com.meldaro.sdk.framework;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.concurrent.TimeoutException;

public class GameActivity extends UnityPlayerActivity {
    /**
     * Set in onCreate and never cleared here, so getInstance returns the most recently created
     * activity, or null before the first onCreate; volatile makes that write visible to other
     * threads.
     */
    private static volatile GameActivity instance = null;

    /**
     * Log tag, filled with the package name in onCreate and empty before then.
     */
    private static String tag = "";

    /**
     * Created only when FacebookLogin first has to show the login UI; onActivityResult skips the
     * Facebook step while it is null.
     */
    private CallbackManager mCallbackManager;

    /**
     * Built once and reused, so the login callback is registered only once however many times
     * FacebookLogin runs.
     */
    private LoginButton loginButton = null;

    private LinearLayout facebookLoginLayout = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 设置刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Window attributes are changed before super.onCreate so the cutout mode is already in
            // place when the Unity view is created.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Android 15 and later use ALWAYS, which lets the window extend into cutouts on every
            // edge; Android 9 to 14 use SHORT_EDGES.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {  // Android 15+
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {  // Android 9+
                lp.layoutInDisplayCutoutMode =
                        WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(lp);
        }   
    
        // Assigned before super.onCreate, so getInstance and the log tag already work for anything
        // that runs during the Unity base class setup.
        tag = getPackageName();
        instance = this;
        
        super.onCreate(savedInstanceState);

        // Installed after the base class setup, wrapping whichever default handler exists at that
        // point.
        IgnoreUncaughtException();
    }

    public boolean isEmpty(String str) {
        // Whitespace-only input counts as empty, e.g. "  " returns true.
        return str == null || str.trim().length() == 0;
    }

    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans the running processes for the entry whose pid matches this process; returns null
        // when the context is null or no entry matches.
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public void sendToUnity_Authentication(String jsonString) {
        // Messages take the form login|succ|facebook|<token> or login|fail|facebook|<reason>.
        sendToUnity("LoginManager", "LoginCall", jsonString);
    }

    public void sendToUnity(String objName, String methodName, String jsonMessage) {
        // Java-side handlers registered as "objName.methodName" run synchronously on the calling
        // thread first; DispatchCenter catches their exceptions, so a failing handler does not
        // stop the Unity message.
        DispatchCenter.getInstance().trigger(objName, methodName, jsonMessage);
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // runOnUiThread runs this at once when already on the UI thread and queues it
            // otherwise.
            UnityPlayer.UnitySendMessage(objName, methodName, jsonMessage);
        });
    }

    public void unityLog(String msg) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            // Sends a log line to the AdvertisingProxy object's OnUnityLog method, bypassing
            // DispatchCenter unlike sendToUnity.
            UnityPlayer.UnitySendMessage("AdvertisingProxy", "OnUnityLog", msg);
        });
    }

    public static GameActivity getInstance() {
        return instance;
    }

    private void IgnoreUncaughtException() {
        final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                boolean handled = false;
                // Only a TimeoutException on the thread named FinalizerWatchdogDaemon is swallowed
                // with a warning; any other case is logged as an error and handed to the
                // previously installed handler.
                if (thread.getName().equals("FinalizerWatchdogDaemon")) {
                    if (ex instanceof TimeoutException) {
                        Log.w(tag, "Ignoring FinalizerWatchdogDaemon TimeoutException", ex);
                        handled = true;
                    }
                }
                if (!handled) {
                    Log.e(tag, "Uncaught exception in thread: " + thread.getName(), ex);
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        });
    }

    public void FacebookLogin() {
        // A cached, unexpired token is reported straight away without showing any login UI.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            String token = accessToken.getToken();
            if (!isEmpty(token)) {
                sendToUnity_Authentication("login|succ|facebook|" + token);
            } else {
                Log.e(tag, "FacebookLogin: Access token is empty");
                sendToUnity_Authentication("login|fail|facebook|token_empty");
            }
        } else {
            // View creation and the click must happen on the UI thread, so this method returns
            // before login completes.
            UnityPlayer.currentActivity.runOnUiThread(() -> {
                try {
                    if (loginButton == null) {
                        // A full-screen layout with alpha 0 hosts the button so it stays
                        // invisible; performClick below invokes its click listener even though the
                        // button is disabled.
                        facebookLoginLayout = new LinearLayout(this);
                        facebookLoginLayout.setOrientation(LinearLayout.VERTICAL);

                        loginButton = new LoginButton(this);
                        loginButton.setEnabled(false);
                        facebookLoginLayout.addView(loginButton);
                        facebookLoginLayout.setAlpha(0.0f);
                        addContentView(facebookLoginLayout,
                                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        // Must exist before registerCallback and stays in the field so
                        // onActivityResult can pass it the login result.
                        mCallbackManager = CallbackManager.Factory.create();
                        loginButton.setPermissions("email", "public_profile");
                        loginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                Log.d(tag, "FacebookLogin: onSuccess:" + loginResult);
                                AccessToken accessToken = loginResult.getAccessToken();
                                String token = accessToken.getToken();
                                if (!isEmpty(token)) {
                                    // Same succ/fail protocol as the cached-token path, so Unity
                                    // handles both alike.
                                    sendToUnity_Authentication("login|succ|facebook|" + token);
                                } else {
                                    Log.e(tag, "FacebookLogin: onSuccess but token is empty");
                                    sendToUnity_Authentication("login|fail|facebook|token_empty");
                                }
                            }

                            @Override
                            public void onCancel() {
                                Log.d(tag, "FacebookLogin: onCancel");
                                sendToUnity_Authentication("login|fail|facebook|cancelled");
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Log.e(tag, "FacebookLogin: onError", error);
                                // A null error reports "unknown_error" as the reason.
                                String errorMessage = error != null ? error.getMessage() : "unknown_error";
                                sendToUnity_Authentication("login|fail|facebook|" + errorMessage);
                            }
                        });
                    }
                    loginButton.performClick();
                } catch (Exception e) {
                    Log.e(tag, "FacebookLogin: Exception occurred", e);
                    // Any failure while building the view or starting login is reported as a fail
                    // message carrying the exception message.
                    sendToUnity_Authentication("login|fail|facebook|" + e.getMessage());
                }
            });
        }
    }

    public void FacebookLogout() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            try {
                // Deletes the app's granted permissions and blocks the calling thread until the
                // request finishes; logOut runs only inside the completion callback, and nothing
                // happens without a current token.
                new GraphRequest(accessToken, "/me/permissions/", null, HttpMethod.DELETE,
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse graphResponse) {
                                LoginManager.getInstance().logOut();
                            }
                        }).executeAndWait();
            } catch (Exception e) {
                Log.e(tag, "FacebookLogout: Exception occurred", e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results arriving before FacebookLogin built its UI skip this step and reach only the
        // LifeCycle listeners.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, intent);
        }
        LifeCycle.getInstance().onActivityResult(requestCode, resultCode, intent);
    }

    //获取系统语言设置中的国家代码
    public String getCountryZipCode() {
        // Returns the country of the configuration's primary locale, e.g. "US" for en_US, or an
        // empty string when the locale has no country.
        Configuration config = getResources().getConfiguration();
        return config.locale.getCountry();
    }

    @Override
    protected String updateUnityCommandLineArguments(String cmdLine) {
        // Passes Unity's command line through unchanged.
        return cmdLine;
    }

    @Override
    public void onPause() {
        // Each lifecycle override lets the Unity base class act first, then notifies the LifeCycle
        // listeners.
        super.onPause();
        LifeCycle.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        LifeCycle.getInstance().onResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LifeCycle.getInstance().onDestroy(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LifeCycle.getInstance().onBackPressed();
    }

}
