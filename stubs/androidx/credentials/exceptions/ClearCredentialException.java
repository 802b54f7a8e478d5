// Stand-in for androidx.credentials' ClearCredentialException (sign-in): a sign-out that failed.
package androidx.credentials.exceptions;

public class ClearCredentialException extends Exception {
}
