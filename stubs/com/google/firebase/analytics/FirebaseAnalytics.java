// Stand-in for Firebase Analytics (analytics service): logs each call under the tag "Firebase";
// nothing is sent. An event's parameters are logged sorted by key as key=value:Type.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import java.util.TreeSet;

public class FirebaseAnalytics {
    public static final String TAG = "Firebase";

    private static FirebaseAnalytics instance;

    public static class Event {
        public static final String AD_IMPRESSION = "ad_impression";
    }

    public enum ConsentType {
        ANALYTICS_STORAGE,
        AD_STORAGE,
        AD_USER_DATA,
        AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED,
        DENIED
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder line = new StringBuilder("logEvent ").append(name);
        // A null params bundle throws NullPointerException here, unlike Firebase, whose logEvent
        // takes a null bundle as an event without parameters.
        for (String key : new TreeSet<>(params.keySet())) {
            Object value = params.get(key);
            line.append(' ').append(key).append('=').append(value).append(':').append(value.getClass().getSimpleName());
        }
        Log.i(TAG, line.toString());
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "setUserProperty " + name + "=" + value);
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        Log.i(TAG, "setAnalyticsCollectionEnabled " + enabled);
    }

    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        Log.i(TAG, "setConsent " + consentSettings);
    }
}
