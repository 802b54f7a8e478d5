// Stand-in for AppLovin MAX's AppLovinSdkSettings: keeps what the app sets.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public String userIdentifier;
    public boolean verboseLogging;
    public boolean creativeDebuggerEnabled;

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Only stored here; in MAX this turns on verbose SDK logging.
     */
    public void setVerboseLogging(boolean enabled) {
        this.verboseLogging = enabled;
    }

    public void setCreativeDebuggerEnabled(boolean enabled) {
        this.creativeDebuggerEnabled = enabled;
    }
}
