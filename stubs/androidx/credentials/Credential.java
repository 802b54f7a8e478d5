// Stand-in for androidx.credentials' Credential (sign-in): a credential of some type.
package androidx.credentials;

public abstract class Credential {
    private final String type;

    protected Credential(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
