/*
 * Wraps Firebase Analytics and Crashlytics for the game. initialize obtains both instances and
 * turns Crashlytics collection on. Every later call first checks that the instance it needs exists
 * and returns quietly if it does not. Events arrive as JSON objects and are copied into a Bundle
 * key by key, keeping their number and boolean types. monitorConsentString reads a stored IAB TCF
 * consent string and applies one granted or denied status to all four consent types.
 */
package com.meldaro.sdk.firebase;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.iabtcf.decoder.TCString;
import com.unity3d.player.UnityPlayer;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class FirebaseSDK {

    private static FirebaseSDK _instance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private FirebaseCrashlytics mFirebaseCrashlytics;

    public static FirebaseSDK getInstance() {
        if(_instance == null) {
            _instance = new FirebaseSDK();
        }
        return _instance;
    }

    /**
     * A failed step leaves its field null, and every other method treats null as not available.
     */
    public void initialize() {
        try{
            // Obtain the FirebaseAnalytics instance.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(UnityPlayer.currentActivity);
        } catch (Exception e) {
            mFirebaseAnalytics = null;
            e.printStackTrace();
        }
        try{
            // Obtain the FirebaseCrashlytics instance.
            mFirebaseCrashlytics = FirebaseCrashlytics.getInstance();
            mFirebaseCrashlytics.setCrashlyticsCollectionEnabled(true);
        } catch (Exception e) {
            mFirebaseCrashlytics = null;
            e.printStackTrace();
        }
    }

    public void monitorConsentString() {
        if(mFirebaseAnalytics == null) {
            return;
        }
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(UnityPlayer.currentActivity.getApplicationContext());
        if(sharedPrefs == null) {
            return;
        }
        // Reads the consent string stored under IABTCF_TCString in the default preferences, the
        // key the IAB TCF standard uses; when it is absent or empty nothing is set, so earlier
        // consent settings stay in force.
        String IABToken = sharedPrefs.getString("IABTCF_TCString","");
        if(IABToken != "" && !IABToken.isEmpty()) {
            // Consent is granted only if both purpose 1 and vendor 755 are consented in the TC string
            boolean purposeConsent = TCString.decode(IABToken).getPurposesConsent().contains(1);
            boolean vendorConsent = TCString.decode(IABToken).getVendorConsent().contains(755);
            // One status goes to analytics storage, ad storage, ad user data and ad
            // personalization alike, so consent is never partial.
            FirebaseAnalytics.ConsentStatus status = (purposeConsent && vendorConsent)?
                    FirebaseAnalytics.ConsentStatus.GRANTED: FirebaseAnalytics.ConsentStatus.DENIED;
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> status_mp = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            status_mp.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE,status);
            status_mp.put(FirebaseAnalytics.ConsentType.AD_STORAGE,status);
            status_mp.put(FirebaseAnalytics.ConsentType.AD_USER_DATA,status);
            status_mp.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION,status);
            mFirebaseAnalytics.setConsent(status_mp);
        }
    }

    public void setUserProperty(String name,String value) {
        if (mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setUserProperty(name,value);
    }

    /**
     * Numbers and booleans keep their types, strings go in as strings, and anything else, such as
     * a nested object, goes in as its text; a null properties or any failure is caught, and the
     * event is not logged.
     */
    public void logEvent(String event, JSONObject properties) {
        if(mFirebaseAnalytics != null) {
            try {
                Bundle bundle = new Bundle();
                for(Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    setBundleValue(bundle,key,properties.get(key));
                }

                mFirebaseAnalytics.logEvent(event, bundle);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the pair as a Crashlytics custom key, which is attached to later crash reports rather
     * than sent now.
     */
    public void logCrash(String key, String value) {
        if(mFirebaseCrashlytics == null) return;
        mFirebaseCrashlytics.setCustomKey(key,value);
    }

    private void setBundleValue(Bundle bundle, String key, Object value) {
        if(bundle == null) return;

        if(value instanceof Double) {
            bundle.putDouble(key,(Double)value);
        }
        else if (value instanceof  Float) {
            bundle.putFloat(key,(Float) value);
        }
        else if (value instanceof Integer) {
            bundle.putInt(key,(Integer) value);
        }
        else if (value instanceof  Long) {
            bundle.putLong(key,(Long) value);
        }
        else if (value instanceof  Boolean) {
            bundle.putBoolean(key,(Boolean) value);
        }
        else if (value instanceof  String) {
            bundle.putString(key, (String) value);
        }
        else {
            bundle.putString(key,String.valueOf(value));
        }
    }

    /**
     * Switches Analytics collection on or off; does nothing unless initialize obtained the
     * Analytics instance.
     */
    public void setAnalyticsCollectionEnabled(boolean enabled){
        if(mFirebaseAnalytics == null) return;
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(enabled);
    }
}
