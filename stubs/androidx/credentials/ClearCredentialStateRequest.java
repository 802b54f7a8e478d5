// Stand-in for androidx.credentials' ClearCredentialStateRequest (sign-in): a sign-out request.
package androidx.credentials;

public class ClearCredentialStateRequest {
}
