// Stand-in for Google Mobile Ads' AdListener (ad service), as the banner views take it.
package com.google.android.gms.ads;

/**
 * Has none of the SDK's callback methods, such as onAdLoaded.
 */
public abstract class AdListener {
}
