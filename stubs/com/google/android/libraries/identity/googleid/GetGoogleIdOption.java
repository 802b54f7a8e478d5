// Stand-in for Google ID's GetGoogleIdOption (sign-in): asks the account picker for a Google ID token.
package com.google.android.libraries.identity.googleid;

import androidx.credentials.CredentialOption;

public class GetGoogleIdOption extends CredentialOption {
    private final String serverClientId;
    private final String nonce;
    private final boolean filterByAuthorizedAccounts;
    private final boolean autoSelectEnabled;

    private GetGoogleIdOption(String serverClientId, String nonce, boolean filterByAuthorizedAccounts,
            boolean autoSelectEnabled) {
        this.serverClientId = serverClientId;
        this.nonce = nonce;
        this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
        this.autoSelectEnabled = autoSelectEnabled;
    }

    public static class Builder {
        private String serverClientId;
        private String nonce;
        /**
         * Defaults to false here, where the Google ID library's builder defaults to true.
         */
        private boolean filterByAuthorizedAccounts;
        private boolean autoSelectEnabled;

        public Builder setFilterByAuthorizedAccounts(boolean filterByAuthorizedAccounts) {
            this.filterByAuthorizedAccounts = filterByAuthorizedAccounts;
            return this;
        }

        public Builder setAutoSelectEnabled(boolean autoSelectEnabled) {
            this.autoSelectEnabled = autoSelectEnabled;
            return this;
        }

        public Builder setServerClientId(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder setNonce(String nonce) {
            this.nonce = nonce;
            return this;
        }

        public GetGoogleIdOption build() {
            // Builds even without a server client ID, which the Google ID library rejects.
            return new GetGoogleIdOption(serverClientId, nonce, filterByAuthorizedAccounts, autoSelectEnabled);
        }
    }
}
