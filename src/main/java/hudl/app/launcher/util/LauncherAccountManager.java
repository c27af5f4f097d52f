/*
 * Gets a session id for launching URIs by requesting an auth token for the first account of a
 * fixed account type. The result reaches the caller through SessionIdCallback. With no such
 * account it arrives immediately as an empty string; otherwise it arrives asynchronously when the
 * account manager finishes, and failures and missing tokens also become an empty string.
 */
package hudl.app.launcher.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.novoda.notils.log.Log;

import java.io.IOException;

public class LauncherAccountManager {

    private static final String EMPTY_SESSION_ID = "";
    private static final String ACCOUNT_TYPE = "com.tesco";
    private static final String AUTH_TOKEN_TYPE = "mapi:https://mobile.tesco.com/groceryapi";

    private final AccountManager accountManager;

    public static LauncherAccountManager newInstance(Context context) {
        return new LauncherAccountManager(AccountManager.get(context));
    }

    public LauncherAccountManager(AccountManager accountManager) {
        this.accountManager = accountManager;
    }

    public void getCallbackWithSessionId(SessionIdCallback callback) {
        Account[] accounts = accountManager.getAccountsByType(ACCOUNT_TYPE);
        if (accounts.length > 0) {
            getAuthTokenAsync(accounts[0], AUTH_TOKEN_TYPE, new SessionIdCallbackAdapter(callback));
        } else {
            // Called synchronously, before this method returns, unlike the token path.
            callback.onSessionIdReady(EMPTY_SESSION_ID);
        }
    }

    private void getAuthTokenAsync(Account account, String authTokenType, AccountManagerCallback<Bundle> sessionIdCallbackAdapter) {
        // Passing false means no notification is posted if the user must re-authenticate. The
        // callback runs on a handler for the calling thread's looper, so this must be called from
        // a thread that has one, such as the main thread.
        accountManager.getAuthToken(account, authTokenType, null, false, sessionIdCallbackAdapter, new Handler(Looper.myLooper()));
    }

    private static class SessionIdCallbackAdapter implements AccountManagerCallback<Bundle> {
        private final SessionIdCallback wrappedCallback;

        private SessionIdCallbackAdapter(SessionIdCallback wrappedCallback) {
            this.wrappedCallback = wrappedCallback;
        }

        @Override
        public void run(AccountManagerFuture<Bundle> result) {
            String sessionId = getSessionId(result);
            // The bundle may lack an auth token, for example when the authenticator asks for user
            // interaction, so a null becomes the empty id.
            if (sessionId == null) {
                sessionId = EMPTY_SESSION_ID;
            }
            wrappedCallback.onSessionIdReady(sessionId);
        }

        private String getSessionId(AccountManagerFuture<Bundle> result) {
            String sessionId = EMPTY_SESSION_ID;
            try {
                // The account manager runs this callback only after the request completes, so
                // getResult returns without waiting; a cancellation arrives as an
                // AccountsException subclass and is handled below.
                sessionId = result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
            } catch (AccountsException e) {
                logException(e);
            } catch (IOException e) {
                logException(e);
            }
            return sessionId;
        }

        private void logException(Exception e) {
            Log.w("Ignored exception, because the user doesn't need to know about this. Fallback to default sessionId. " + e.getMessage());
        }

    }

    public interface SessionIdCallback {
        void onSessionIdReady(String sessionId);
    }

}
