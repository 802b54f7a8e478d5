// Stand-in for the Vallania SDK's AppContextHolder: holds the app context that the SDK's
// initialisation gives it through init (a test plays that part).
package com.vallania.sdk.base.common;

import android.content.Context;

public class AppContextHolder {
    private static final AppContextHolder current = new AppContextHolder();

    private volatile Context appContext;

    public static AppContextHolder current() {
        return current;
    }

    public void init(Context context) {
        appContext = context == null ? null : context.getApplicationContext();
    }

    public Context getAppContext() {
        return appContext;
    }
}
