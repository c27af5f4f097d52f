/*
 * Launches the action behind a card intent. URIs containing the session key placeholder are
 * deferred: the account manager is asked for a session id and calls back into onSessionIdReady,
 * which substitutes the id and starts the activity. Other URIs launch directly, and package URIs
 * open the installed app or, if it is missing, its store page. A launch with no intent or no
 * matching activity shows a short toast instead.
 */
package hudl.app.launcher.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import hudl.app.launcher.core.Intent;

public class IntentExecutor implements LauncherAccountManager.SessionIdCallback {

    private static final String SESSION_KEY_HOLDER = "{{sessionKey}}";
    private static final String MARKET_URI_PREFIX = "market://details?id=";

    private final Intent intent;
    private final Context context;
    private final LauncherAccountManager launcherAccountManager;

    public IntentExecutor(Intent intent, Context context, LauncherAccountManager launcherAccountManager) {
        this.intent = intent;
        this.context = context;
        this.launcherAccountManager = launcherAccountManager;
    }

    public void execute() {
        if (uriNeedsSessionId(intent.getUri())) {
            // The launch happens later in onSessionIdReady, possibly after this method has
            // returned.
            launcherAccountManager.getCallbackWithSessionId(this);
        } else {
            String action = intent.getAction();
            Uri uri = Uri.parse(intent.getUri());
            startActivitySecurely(getLaunchingIntent(action, uri));
        }
    }

    private boolean uriNeedsSessionId(String uri) {
        return !TextUtils.isEmpty(uri) && uri.contains(SESSION_KEY_HOLDER);
    }

    @Override
    public void onSessionIdReady(String sessionId) {
        openUriWithSessionId(sessionId);
    }

    private void openUriWithSessionId(String sessionId) {
        String uriWithSessionId = intent.getUri().replace(SESSION_KEY_HOLDER, sessionId);
        String action = intent.getAction();
        android.content.Intent uriIntent = new android.content.Intent(action, Uri.parse(uriWithSessionId));
        startActivitySecurely(uriIntent);
    }

    /**
     * A null intent and ActivityNotFoundException end the same way, so the user sees one message
     * for either case.
     */
    private void startActivitySecurely(android.content.Intent launchingIntent) {
        if (launchingIntent == null) {
            showIntentError();
        } else {
            try {
                context.startActivity(launchingIntent);
            } catch (ActivityNotFoundException e) {
                showIntentError();
            }
        }
    }

    private void showIntentError() {
        Toast.makeText(context, "No action found for this button", Toast.LENGTH_SHORT).show();
    }

    private android.content.Intent getLaunchingIntent(String action, Uri uri) {
        return isPackageUri(uri)
                ? packageNotInstalled(uri) ? getMarketIntentForPackage(uri) : getIntentForPackage(uri)
                : new android.content.Intent(action, !isValidUri(uri) ? null : uri).setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private boolean packageNotInstalled(Uri uri) {
        return getIntentForPackage(uri) == null;
    }

    private android.content.Intent getIntentForPackage(Uri uri) {
        return context.getPackageManager().getLaunchIntentForPackage(uri.getAuthority());
    }

    private android.content.Intent getMarketIntentForPackage(Uri uri) {
        Uri marketUri = Uri.parse(MARKET_URI_PREFIX + uri.getAuthority());
        android.content.Intent marketIntent = new android.content.Intent(android.content.Intent.ACTION_VIEW, marketUri);
        marketIntent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                | android.content.Intent.FLAG_ACTIVITY_MULTIPLE_TASK
                | android.content.Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        return marketIntent;
    }

    private boolean isPackageUri(Uri uri) {
        String scheme = uri.getScheme();
        return "package".equalsIgnoreCase(scheme);
    }

    private boolean isValidUri(Uri uri) {
        String authority = uri.getAuthority();
        return !"invalid".equalsIgnoreCase(authority);
    }

}
