// Stand-in for AppLovin MAX's AppLovinPrivacySettings: keeps the user consent given.
package com.applovin.sdk;

public class AppLovinPrivacySettings {
    public static Boolean hasUserConsent;

    public static void setHasUserConsent(boolean consent) {
        hasUserConsent = consent;
    }
}
