// Stand-in for InMobi's InMobiSdk: keeps the GDPR consent and the publisher signals it is given;
// install plays the app carrying an SDK build of a given version, not yet initialized; init with an
// account id succeeds on the main thread; the bid token is made from the account id and the extras
// it is given.
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class InMobiSdk {
    public static JSONObject gdprConsent;

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
    }

    public static final class PublisherSignals {
        public static final PublisherSignals INSTANCE = new PublisherSignals();
        public Map<String, Object> signals;

        public void putPublisherSignals(Map<String, Object> signals) {
            this.signals = signals;
        }
    }

    public static String version = "10.8.3";
    public static String accountId;
    public static boolean initialized;
    public static LogLevel logLevel;

    public static void install(String sdkVersion) {
        version = sdkVersion;
        accountId = null;
        initialized = false;
    }

    public static void init(Context context, String accountId, JSONObject consentObject, SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accountId == null || accountId.isEmpty()) {
                listener.onInitializationComplete(new Error("Invalid account id"));
                return;
            }
            InMobiSdk.accountId = accountId;
            initialized = true;
            listener.onInitializationComplete(null);
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    /**
     * Unlike InMobi's token, this is plain Base64 of readable text: account "a", extras {k=v} and
     * no keywords give "a;{k=v}".
     */
    public static String getToken(Map<String, String> extras, String keywords) {
        if (!initialized) return null;
        String signal = accountId + ";" + new TreeMap<>(extras) + (keywords == null ? "" : ";" + keywords);
        return Base64.encodeToString(signal.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String getVersion() {
        return version;
    }

    public static void setLogLevel(LogLevel level) {
        logLevel = level;
    }

    public enum LogLevel {
        DEBUG,
        ERROR
    }
}
