// Stand-in for androidx.credentials' GetCredentialRequest (sign-in): the options a request asks for.
package androidx.credentials;

import java.util.ArrayList;
import java.util.List;

public class GetCredentialRequest {
    private final List<CredentialOption> credentialOptions;

    private GetCredentialRequest(List<CredentialOption> credentialOptions) {
        this.credentialOptions = credentialOptions;
    }

    public static class Builder {
        private final List<CredentialOption> credentialOptions = new ArrayList<>();

        public Builder addCredentialOption(CredentialOption option) {
            credentialOptions.add(option);
            return this;
        }

        /**
         * An empty option list is accepted here, unlike the library, which rejects a request with
         * no credential options.
         */
        public GetCredentialRequest build() {
            return new GetCredentialRequest(credentialOptions);
        }
    }
}
