// Stand-in for androidx.credentials' PasswordCredential (sign-in): a saved user id and password.
package androidx.credentials;

public class PasswordCredential extends Credential {
    private final String id;
    private final String password;

    public PasswordCredential(String id, String password) {
        // The type is "password" here; androidx uses PasswordCredential.TYPE_PASSWORD_CREDENTIAL.
        super("password");
        this.id = id;
        this.password = password;
    }

    public String getId() {
        return id;
    }

    public String getPassword() {
        return password;
    }
}
