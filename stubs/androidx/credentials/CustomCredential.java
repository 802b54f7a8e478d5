// Stand-in for androidx.credentials' CustomCredential (sign-in): a credential of a provider's own
// type, its content in a data bundle.
package androidx.credentials;

import android.os.Bundle;

public class CustomCredential extends Credential {
    private final Bundle data;

    public CustomCredential(String type, Bundle data) {
        super(type);
        this.data = data;
    }

    public Bundle getData() {
        return data;
    }
}
