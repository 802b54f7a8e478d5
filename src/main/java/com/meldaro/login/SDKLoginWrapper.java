/*
 * Signs the user in with Google through the AndroidX Credential Manager and reports the result to
 * Unity as a pipe-separated string. GoogleLogin builds a Google ID request and passes it to
 * GetGoogleCredential. That method's callback either hands the response to handleSignIn or, on the
 * first error, retries once with the Sign in with Google option before giving up through
 * handleFailure. Success and failure both end in sendToUnity_Authentication, which posts to the
 * main thread and calls the Unity object SdkLogin with method LoginCall. The static
 * credentialManager is replaced on every request and is what GoogleLogout clears, so logout does
 * nothing until a credential request has run.
 */
package com.meldaro.login;

import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GetGoogleIdOption;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SDKLoginWrapper {

    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static SDKLoginWrapper _instance = null;
    /**
     * Set by every GetGoogleCredential call and set back to null by GoogleLogout; while it is
     * null, GoogleLogout skips clearing entirely.
     */
    private static CredentialManager credentialManager;
    /**
     * Server client ID given to both the Google ID option and the Sign in with Google option.
     */
    private static final String SERVER_CLIENT_ID = "YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com";
    /**
     * One worker thread runs all credential callbacks, so a sign-in result and a logout result are
     * never handled at the same time.
     */
    private static final Executor callbackExecutor = Executors.newSingleThreadExecutor();

    public SDKLoginWrapper() {

    }

    public static SDKLoginWrapper getInstance() {

        if (null == _instance) {
            _instance = new SDKLoginWrapper();
        }
        return _instance;
    }

    /**
     * Offers any Google account on the device, not only ones that signed in before, and allows
     * automatic selection when one credential fits; a fresh random nonce is attached to each
     * request.
     */
    private void GoogleLogin() {
        // Instantiate a Google sign-in request
        GetGoogleIdOption googleIdOption = new GetGoogleIdOption.Builder()
                .setFilterByAuthorizedAccounts(false)
                .setAutoSelectEnabled(true)
                .setServerClientId(SERVER_CLIENT_ID)   //Web client ID
                .setNonce(UUID.randomUUID().toString())
                .build();


        // Create the Credential Manager request  指定认证构建一个GetCredentialRequest -
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();


        // Passing true allows one fallback to the Sign in with Google flow if this request fails.
        GetGoogleCredential(request, true);

    }



    /**
     * The callback runs on one shared single-thread executor, not the main thread, so anything it
     * sends to Unity goes through sendToUnity_Authentication.
     */
    private void GetGoogleCredential(GetCredentialRequest request, Boolean signIn) {

        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(() -> {
            Log.e("GoogleLog","GoogleLogin: Preparing credentials with Google was cancelled.");
        });
        // A new manager is built from the current Unity activity on each request and kept in the
        // static field so GoogleLogout can clear state through it.
        credentialManager = CredentialManager.Companion.create(UnityPlayer.currentActivity);

        CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback =
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        handleSignIn(result);
                    }
                    @Override
                    public void onError(@NonNull GetCredentialException e) {
                        Log.e("GoogleLog","Unexpected type of credential" + e);
                        // The fallback call passes false, so the retry happens at most once: if no
                        // account fits the first request, the Sign in with Google request is
                        // tried, and if that also fails Unity receives login|fail|google| followed
                        // by the error message.
                        if (signIn) {
                            GetSignInWithGoogleOption signInWithGoogleOption =
                                    new GetSignInWithGoogleOption.Builder(SERVER_CLIENT_ID)
                                            .build();


                            // Create the  modal bottom sheet request
                            GetCredentialRequest signInRequest = new GetCredentialRequest.Builder()
                                    .addCredentialOption(signInWithGoogleOption)
                                    .build();
                            GetGoogleCredential(signInRequest,false);

                        } else {
                            // A null exception message is concatenated as the text null.
                            handleFailure(e.getMessage());
                        }
                    }
                };

        // Returns at once; the callback later runs on callbackExecutor's thread, not on the
        // calling thread.
        credentialManager.getCredentialAsync(
                UnityPlayer.currentActivity,
                request,
                cancellationSignal,
                callbackExecutor,
                callback);

    }
    /**
     * Only a custom credential of the Google ID token type produces a Unity message; public key
     * and password credentials are read, and unknown types are logged, without telling Unity
     * anything.
     */
    public void handleSignIn(GetCredentialResponse result) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();

        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            String password = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                try {
                    // createFrom throws if the credential data is not a valid Google ID token, and
                    // the catch turns that into a failure message to Unity.
                    GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential
                            .createFrom(((CustomCredential) credential).getData());
                    String idToken = googleIdTokenCredential.getIdToken();
                    Log.d("GoogleLog", "succ idToken received");

                    // The ID token follows the third separator unchanged, giving
                    // login|succ|google|<token>.
                    sendToUnity_Authentication("login|succ|google|" + idToken);

                } catch (Exception e) {
                    Log.e("GoogleLog", "Received an invalid google id token response" + e);
                    handleFailure(e.getMessage());
                }
            } else {
                // Catch any unrecognized custom credential type here.
                Log.e("GoogleLog", "Unexpected type of credential");
            }
        } else {
            // Catch any unrecognized credential type here.
            Log.e("GoogleLog", "Unexpected type of credential");
        }
    }


    /**
     * Logs the error, then sends login|fail|google| followed by the message to Unity.
     */
    private void handleFailure(String message) {
        // Handle error
        Logger logger = Logger.getLogger(Thread.currentThread().getStackTrace()[1].getClassName());
        logger.log(Level.SEVERE, "Error getting (or preparing) credential: " + message);
        sendToUnity_Authentication("login|fail|google|" + message);
    }


    /**
     * Clears stored credential state only when a credential request has created the manager; the
     * outcome is only logged and Unity is not notified.
     */
    public void GoogleLogout() {
        ClearCredentialStateRequest clearRequest = new ClearCredentialStateRequest();
        CancellationSignal cancellationSignal = new CancellationSignal();

        cancellationSignal.setOnCancelListener(() -> {
            Log.e("GoogleLog","Preparing credentials with Google was cancelled.");
        });



        if (credentialManager != null) {
            credentialManager.clearCredentialStateAsync(
                    clearRequest,
                    cancellationSignal,
                    callbackExecutor,
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(@NonNull Void result) {
                            Log.d("GoogleLog","google注销登录成功");

                        }

                        @Override
                        public void onError(@NonNull ClearCredentialException e) {
                            Log.e("GoogleLog","注销出错"+e);

                        }
                    }
            );
            // Cleared right after the asynchronous clear starts, so a second logout does nothing
            // until the next login creates a new manager.
            credentialManager = null;
        }


    }


    /**
     * Posts the call to the main looper, because callers run on callbackExecutor's thread; the
     * message reaches Unity after this method returns.
     */
    private void sendToUnity_Authentication(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                UnityPlayer.UnitySendMessage("SdkLogin", "LoginCall", msg);
            }
        });
    }
}
