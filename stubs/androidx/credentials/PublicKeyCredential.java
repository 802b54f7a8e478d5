// Stand-in for androidx.credentials' PublicKeyCredential (sign-in): a passkey's authentication response.
package androidx.credentials;

public class PublicKeyCredential extends Credential {
    private final String authenticationResponseJson;

    public PublicKeyCredential(String authenticationResponseJson) {
        // The type is "public_key" here, not the library's TYPE_PUBLIC_KEY_CREDENTIAL value.
        super("public_key");
        this.authenticationResponseJson = authenticationResponseJson;
    }

    public String getAuthenticationResponseJson() {
        return authenticationResponseJson;
    }
}
