// Stand-in for androidx.credentials' CredentialManager (sign-in): plays the device's account picker.
// Its host side gives the account through setAccount; with none given a request answers onError.
// Answers come on the executor the caller hands in.
package androidx.credentials;

import android.content.Context;
import android.os.CancellationSignal;

import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import java.util.concurrent.Executor;

public class CredentialManager {
    private static volatile Credential account;

    public static void setAccount(Credential credential) {
        account = credential;
    }

    /**
     * Request and cancellation signal are ignored here; androidx matches the request's options and
     * honours cancelling.
     */
    public void getCredentialAsync(Context context, GetCredentialRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        Credential picked = account;
        executor.execute(() -> {
            if (picked == null) {
                callback.onError(new GetCredentialException("No account was picked"));
            } else {
                callback.onResult(new GetCredentialResponse(picked));
            }
        });
    }

    public void clearCredentialStateAsync(ClearCredentialStateRequest request,
            CancellationSignal cancellationSignal, Executor executor,
            CredentialManagerCallback<Void, ClearCredentialException> callback) {
        account = null;
        executor.execute(() -> callback.onResult(null));
    }

    public static final class Companion {
        public static CredentialManager create(Context context) {
            return new CredentialManager();
        }
    }
}
