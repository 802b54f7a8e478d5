// Stand-in for Google ID's GoogleIdTokenCredential (sign-in): a Google ID token, carried as a custom
// credential of the Google type whose data bundle holds the token; createFrom reads it back.
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;

import androidx.credentials.CustomCredential;

public class GoogleIdTokenCredential extends CustomCredential {
    /**
     * The library's type string differs, so real credentials won't match this one.
     */
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "google_id_token";
    private static final String ID_TOKEN = "id_token";

    private final String idToken;

    public GoogleIdTokenCredential(String idToken) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, tokenBundle(idToken));
        this.idToken = idToken;
    }

    private static Bundle tokenBundle(String idToken) {
        Bundle data = new Bundle();
        data.putString(ID_TOKEN, idToken);
        return data;
    }

    public static GoogleIdTokenCredential createFrom(Bundle data) {
        String idToken = data.getString(ID_TOKEN);
        if (idToken == null || idToken.isEmpty()) {
            throw new IllegalArgumentException("The data bundle holds no Google ID token");
        }
        return new GoogleIdTokenCredential(idToken);
    }

    public String getIdToken() {
        return idToken;
    }
}
