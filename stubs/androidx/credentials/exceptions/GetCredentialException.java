// Stand-in for androidx.credentials' GetCredentialException (sign-in): a request that got no credential.
package androidx.credentials.exceptions;

public class GetCredentialException extends Exception {
    public GetCredentialException(String message) {
        super(message);
    }
}
