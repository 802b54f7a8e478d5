// Stand-in for AppLovin MAX's AppLovinSdkConfiguration: the country code the service answered at
// initialization ("" before).
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    String countryCode = "";

    public String getCountryCode() {
        return countryCode;
    }
}
