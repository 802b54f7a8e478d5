// Stand-in for the DraraTix SDK's DraraTix: initialization, placements and consent. Host plays the
// DraraTix service: the distributor ids it accepts and the placements it fills; with nothing given,
// initialization fails and every placement gets no fill.
package com.draratix.android.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.draratix.android.sdk.consent.ConsentStatus;
import com.draratix.android.sdk.placement.Placement;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DraraTix {
    public static String mediationProvider;
    public static ConsentStatus consentStatus;

    public static void setMediationProvider(String name, String mediationVersion, String adapterVersion) {
        mediationProvider = name + " " + mediationVersion + " " + adapterVersion;
    }

    public static void initialize(Context context, String distributorId, DraraTixIf.DraraTixInitializationListener listener) {
        boolean accepted = Host.distributors.contains(distributorId);
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(
                new InitResult(accepted, accepted ? null : "Distributor " + distributorId + " not accepted")));
    }

    public static Placement getPlacement(String placementId) {
        return new Placement(placementId);
    }

    public static void setConsentStatus(ConsentStatus status) {
        consentStatus = status;
    }

    public static final class Host {
        public record Fill(String rewardName, int rewardValue) {
        }

        static final Set<String> distributors = new HashSet<>();
        static final Map<String, Fill> fills = new HashMap<>();

        public static void accept(String distributorId) {
            distributors.add(distributorId);
        }

        /** Fills the placement; a show of it grants rewardName and rewardValue (null: closed before the end, no reward). */
        public static void serve(String placementId, String rewardName, int rewardValue) {
            fills.put(placementId, new Fill(rewardName, rewardValue));
        }

        public static Fill fill(String placementId) {
            return fills.get(placementId);
        }

        public static void reset() {
            distributors.clear();
            fills.clear();
            mediationProvider = null;
            consentStatus = null;
        }
    }
}
