// Stand-in for InMobi's InMobiSdk: keeps the GDPR consent and the publisher signals it is given.
package com.inmobi.sdk;

import java.util.Map;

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
}
