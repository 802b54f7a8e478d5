// Stand-in for AppsFlyer's AppsFlyerRequestListener: the answer to start.
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String error);
}
