// Stand-in for the DraraTix SDK's DraraTixIf: the initialization listener.
package com.draratix.android.sdk.core;

public interface DraraTixIf {
    interface DraraTixInitializationListener {
        void onInitialized(InitResult result);
    }
}
