// Stand-in for the Facebook SDK's LoginButton (sign-in service): a click opens the login screen
// for the permissions it was given.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

public class LoginButton extends Button {
    private List<String> permissions = Arrays.asList();

    public LoginButton(Context context) {
        super(context);
    }

    public void setPermissions(String... permissions) {
        this.permissions = Arrays.asList(permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    @Override
    public boolean performClick() {
        // Always opens the login screen, while the Facebook SDK's button offers logout instead
        // when someone is already signed in.
        LoginManager.getInstance().logInWithReadPermissions((Activity) getContext(), permissions);
        return super.performClick();
    }
}
