/*
 * Verifies a Google Play purchase by decoding the Base64 X.509 RSA public key and checking a
 * SHA1withRSA signature over the UTF-8 bytes of the signed data. Empty input, bad Base64 or any
 * crypto failure gives false rather than an exception.
 */
package com.meldaro.StoreKit;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's JSON was signed by Google Play with the app's licence key.
 */
public class Security {
    private static final String LOG_TAG = "GoogleBilling";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(LOG_TAG, "verifyPurchase: key, data or signature is empty");
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signature covers these exact bytes, so any change to the JSON string, even
            // whitespace, makes verify return false.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            Log.w(LOG_TAG, "verifyPurchase: " + e);
            return false;
        }
    }
}
