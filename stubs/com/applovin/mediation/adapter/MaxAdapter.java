// Stand-in for AppLovin MAX's adapter API: MaxAdapter, what every network adapter is (a class here,
// so that Kotlin adapters see its nested types).
package com.applovin.mediation.adapter;

import android.app.Activity;

import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;

public abstract class MaxAdapter {
    /**
     * MAX's enum has more statuses than these three.
     */
    public enum InitializationStatus {
        INITIALIZING,
        INITIALIZED_SUCCESS,
        INITIALIZED_FAILURE
    }

    public interface OnCompletionListener {
        void onCompletion(InitializationStatus status, String errorMessage);
    }

    public abstract String getSdkVersion();

    public abstract String getAdapterVersion();

    public abstract void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener onCompletionListener);

    public abstract void onDestroy();
}
