// Stand-in for AppsFlyer's AppsFlyerAdRevenue (ad revenue reporting): keeps the instance given to
// initialize and logs each revenue under the tag "AppsFlyer"; nothing is sent, and revenue logged
// before initialize is dropped.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;

import java.util.Currency;
import java.util.Map;

public class AppsFlyerAdRevenue {
    private static AppsFlyerAdRevenue instance;

    private final Application application;

    private AppsFlyerAdRevenue(Application application) {
        this.application = application;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
        Log.i(AppsFlyerLib.TAG, "AdRevenue initialize " + adRevenue.application.getPackageName());
    }

    public static void logAdRevenue(String monetizationNetwork, MediationNetwork mediationNetwork,
                                    Currency currency, double revenue, Map<String, String> additionalParameters) {
        if (instance == null) {
            return;
        }
        Log.i(AppsFlyerLib.TAG, "logAdRevenue " + monetizationNetwork + " " + mediationNetwork + " "
                + currency + " " + revenue + " " + additionalParameters);
    }

    public static class Builder {
        private final Application application;

        public Builder(Application application) {
            this.application = application;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(application);
        }
    }
}
