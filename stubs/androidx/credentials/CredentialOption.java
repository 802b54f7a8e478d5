// Stand-in for androidx.credentials' CredentialOption (sign-in): the kind of credential a request asks for.
package androidx.credentials;

public abstract class CredentialOption {
}
