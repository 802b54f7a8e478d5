// Stand-in for Amazon APS's ApsAdView: keeps the weak reference to the bidder's view.
package com.amazon.aps.ads;

import android.view.View;

import java.lang.ref.WeakReference;

public class ApsAdView {
    private WeakReference<? extends View> viewWeakReference;

    public void setViewWeakReference(WeakReference<? extends View> viewWeakReference) {
        this.viewWeakReference = viewWeakReference;
    }

    public WeakReference<? extends View> getViewWeakReference() {
        return viewWeakReference;
    }
}
