/*
 * Connects a Unity game to the Facebook Android SDK for app-event logging, login, Graph queries
 * and share dialogs, and reports outcomes to the Unity object "FacebookSDK" through
 * UnityPlayer.UnitySendMessage. One lazily created instance holds a CallbackManager, an
 * AppEventsLogger and a ShareDialog. initialize must run first: it creates the logger and the
 * callback manager and adds the instance to LifeCycle. onActivityResult hands activity results to
 * the callback manager, which is what completes the login and share callbacks. Each share request
 * is posted with a 500 ms delay, and only then is the dialog built and shown.
 */
package com.meldaro.sdk.facebook;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.meldaro.sdk.framework.ILifeCycle;
import com.meldaro.sdk.framework.LifeCycle;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FacebookSDK extends ILifeCycle {
    private static FacebookSDK _instance;
    private CallbackManager _callbackManager;
    private ShareDialog _shareDialog;
    private AppEventsLogger _logger;

    private final String TAG = "FacebookSDK";
    /**
     * Delay in milliseconds before a share dialog is built; shareLink, sharePhoto and shareVideo
     * all use it.
     */
    private final long DelayMillis = 500;

    public FacebookSDK() {

    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so every
     * caller shares one logger, one callback manager and one share dialog.
     */
    public static FacebookSDK getInstance() {
        if(_instance == null) {
            _instance = new FacebookSDK();
        }
        return _instance;
    }

    /**
     * Each step has its own try, so a failure creating the logger still lets the callback manager
     * be made; a failed step leaves its field null, and the logging and login methods check for
     * that before use.
     */
    public void initialize() {
        try {
            _logger = AppEventsLogger.newLogger(UnityPlayer.currentActivity);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        try {
            _callbackManager = CallbackManager.Factory.create();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        LifeCycle.getInstance().add(this);
    }

    /**
     * Drops the event without a message when initialize could not create a logger.
     */
    public void logAppEvent(String event) {
        if(_logger == null) return;
        _logger.logEvent(event);
    }

    public void logAppEvent(String event, JSONObject properties) {
        if (_logger == null) return;
        try {
            // Delegates with a valueToSum of 0, so the properties are logged with a zero value.
            logAppEvent(event, 0, properties);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies every key of params into a Bundle through setBundleValue and then logs the event with
     * value; a null params or a failing get is caught, and the event is not logged.
     */
    public void  logAppEvent(String event, double value, JSONObject params) {
        if(_logger == null) return;
        try {
            Bundle bundle = new Bundle();
            for(Iterator<String> it = params.keys(); it.hasNext(); ) {
                String key = it.next();
                setBundleValue(bundle,key,params.get(key));
            }
            _logger.logEvent(event, value,bundle);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports an ad's revenue as a purchase in USD; the content parameter is a JSON array with one
     * item, so adUnit 3 and value 0.02 give [{"id": "3.0", "quantity": 1, "item_price": 0.02}]
     * because floats print with a decimal point.
     */
    public void logAdValue2Purchase(float adUnit, float value) {
        Bundle bundle = new Bundle();

        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,"ad_product");

        String content = "[{\"id\": \"" + adUnit + "\", \"quantity\": 1, \"item_price\": " + value + "}]";
        bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT,content);
        _logger.logPurchase(BigDecimal.valueOf(value), Currency.getInstance("USD"),bundle);

        Log.d(TAG, "logAdValue2Purchase: " + bundle.getString(AppEventsConstants.EVENT_PARAM_CONTENT));

    }

    /**
     * Number and boolean types keep their types; any other value, such as a nested JSON object or
     * JSONObject.NULL, is put as its text.
     */
    private void setBundleValue(Bundle bundle, String key, Object value){
        if(bundle == null) return;

        // Each typed branch returns, so only the matching put runs; a JSON 5 arrives as an Integer
        // and goes through putInt, while the string "5" falls through to putString.
        if(value instanceof Double) {
            bundle.putDouble(key, (Double) value);
            return;
        }
        else if (value instanceof Float) {
            bundle.putFloat(key,(Float) value);
            return;
        }
        else if (value instanceof Integer) {
            bundle.putInt(key,(Integer) value);
            return;
        }
        else if (value instanceof Long) {
            bundle.putLong(key,(Long) value);
            return;
        }
        else if (value instanceof Boolean) {
            bundle.putBoolean(key,(Boolean) value);
            return;
        }

        bundle.putString(key, String.valueOf(value));
    }

    /**
     * Replies to Unity's OnGetUserInfo with a JSON object: {"Status":"fail"} at once when there is
     * no unexpired token, otherwise the Graph /me result once the request finishes.
     */
    public void getUserInfo() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken == null || accessToken.isExpired()) {
            Map<String, Object> records = new HashMap<>();
            records.put("Status", "fail");

            String message = new JSONObject(records).toString();
            UnityPlayer.UnitySendMessage("FacebookSDK", "OnGetUserInfo", message);
            return;
        }

        // A null object means the request failed and sends Status fail; otherwise Name holds the
        // name field, and optString gives empty text when that field is absent.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            Map<String, Object> records = new HashMap<>();

            if (object != null) {
                records.put("Name", object.optString("name"));
                records.put("Status", "success");
            }
            else {
                records.put("Status", "fail");
            }

            String message = new JSONObject(records).toString();
            UnityPlayer.UnitySendMessage("FacebookSDK", "OnGetUserInfo", message);
        });
        Bundle parameters = new Bundle();
        // Limits the response to the name field, the only one the callback reads.
        parameters.putString("fields", "name");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Sends nothing to Unity when an unexpired token already exists or initialize could not create
     * the callback manager; otherwise the result arrives as OnCompleteLogin with success, cancel
     * or error.
     */
    public void login() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired())
            return;
        if(_callbackManager == null) return;
        LoginManager.getInstance().registerCallback(_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "onscucess");
                        UnityPlayer.UnitySendMessage("FacebookSDK", "OnCompleteLogin", "success");
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "cancel");
                        UnityPlayer.UnitySendMessage("FacebookSDK", "OnCompleteLogin", "cancel");
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, exception.getMessage());
                        UnityPlayer.UnitySendMessage("FacebookSDK", "OnCompleteLogin", "error");
                    }
                });
        // Asks only for public_profile; the registered callback fires once onActivityResult passes
        // the login result to the callback manager.
        LoginManager.getInstance().logInWithReadPermissions(
                UnityPlayer.currentActivity,
                Arrays.asList("public_profile"));
    }

    /**
     * Follows the same steps as login, but its callbacks are empty, so Unity gets no reply
     * whatever the outcome.
     */
    public void autoLogin() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired())
            return;
        if(_callbackManager == null) return;
        LoginManager.getInstance().registerCallback(_callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });
        LoginManager.getInstance().logInWithReadPermissions(
                UnityPlayer.currentActivity,
                Arrays.asList("public_profile"));
    }

    public void logout() {
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns the text "null" rather than a null reference when there is no unexpired token, so
     * callers compare against that string.
     */
    public String getUserID() {
        String userID = "null";
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            userID = accessToken.getUserId();
        }
        return userID;
    }

    /**
     * Queries /me/friends with the current token, which may be null or expired;
     * handleFriendsResponse reports the outcome to Unity.
     */
    public void getFriends() {
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/friends",
                null,
                HttpMethod.GET,
                this::handleFriendsResponse
        );

        request.executeAsync();
    }

    /**
     * Sends OnGetFriends a JSON object with Status and Data; on success Data is the response's
     * JSON object, and on error Data is the text of an empty JSON object rather than an object.
     */
    private void handleFriendsResponse(GraphResponse response) {
        Map<String, Object> records = new HashMap<>();
        if(response.getError() == null) {
            Log.e(TAG,"get friends success " + response.getJSONObject());
            Log.e(TAG,"get friends success " + response.getRawResponse());
            Log.e(TAG,"get friends success " + response.getJSONArray());

            records.put("Status","success");
            records.put("Data", response.getJSONObject());
        }
        else {
            Log.e(TAG,"get friends error " + response.getError().getErrorMessage());

            records.put("Status","fail");
            records.put("Data",new JSONObject().toString());
        }

        String message = new JSONObject(records).toString();
        UnityPlayer.UnitySendMessage("FacebookSDK", "OnGetFriends", message);
    }

    /**
     * Builds the dialog once and reuses it; its callback is bound to whichever callback manager
     * exists on first use and reports OnShare with success, cancel or error.
     */
    private void createShareDialog() {
        if(_shareDialog == null) {
            _shareDialog = new ShareDialog(UnityPlayer.currentActivity);
            _shareDialog.registerCallback(_callbackManager,new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Log.d(TAG,"share success");
                    UnityPlayer.UnitySendMessage("FacebookSDK", "OnShare", "success");
                }

                @Override
                public void onCancel() {
                    Log.d(TAG,"share cancel");
                    UnityPlayer.UnitySendMessage("FacebookSDK", "OnShare", "cancel");
                }

                @Override
                public void onError(FacebookException error) {

                    Log.e(TAG,"share error = " + error.getMessage());
                    UnityPlayer.UnitySendMessage("FacebookSDK", "OnShare", "error");
                }
            });
        }
    }

    /**
     * The Handler uses the calling thread's Looper, so the caller's thread must have one; the
     * share runs DelayMillis (500 ms) later on that thread.
     */
    public void shareLink(String link,String quote) {
        new Handler().postDelayed(
                () -> executeShareLink(link,quote),
                DelayMillis
        );
    }

    private void executeShareLink(String link, String quote) {
        Log.e(TAG,"facebook share link:" + link + " quote:" + quote);

        createShareDialog();

        // Adds a fixed hashtag and the caller's quote to the link.
        ShareLinkContent linkContent = new ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(link))
                .setShareHashtag(new ShareHashtag.Builder()
                        .setHashtag("#BalloonMaster3D")
                        .build())
                .setQuote(quote)
                .build();

        _shareDialog.show(linkContent);
    }

    public void sharePhoto(String fullPath) {
        new Handler().postDelayed(
                () -> executeSharePhoto(fullPath),
                DelayMillis
                );
    }

    private void executeSharePhoto(String path) {
        createShareDialog();

        // decodeFile returns null when the file is missing or is not a decodable image.
        Bitmap image = BitmapFactory.decodeFile(path);
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image)
                .build();

        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        _shareDialog.show(photoContent);
    }

    public void shareVideo(String fileName) {
        new Handler().postDelayed(
                () -> executeShareVideo(fileName),
                DelayMillis);
    }

    private void executeShareVideo(String fileName) {
        createShareDialog();

        File targetFile = new File(fileName);
        // The authority is the package name plus ".fileprovider", so it must match a FileProvider
        // declared by the app, and the file must lie under one of that provider's configured
        // paths, or getUriForFile throws.
        String authority = UnityPlayer.currentActivity.getPackageName() + ".fileprovider";
        Uri shareMediaUri = FileProvider.getUriForFile(UnityPlayer.currentActivity, authority, targetFile);
        ShareVideo shareVideo = new ShareVideo.Builder()
                .setLocalUrl(shareMediaUri)
                .build();
        ShareVideoContent shareVideoContent= new ShareVideoContent.Builder()
                .setVideo(shareVideo)
                .build();
        _shareDialog.show(shareVideoContent);
    }

    public void followFaceBook() {

    }

    /**
     * Passes every activity result to the callback manager so that pending login and share
     * callbacks can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        _callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
