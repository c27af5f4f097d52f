/*
 * Wraps Leanplum event tracking behind a gate: events are sent only once preferences record that
 * the user has been assigned an A/B test variation and shown it. That flag is set by a background
 * check. The check compares the server ETag of the stored variation URL with the stored ETag, and
 * the first time they match for a non-default URL it sets the flag and tracks a start-of-variation
 * event.
 */
package hudl.app.launcher.tracker;

import android.content.Context;
import android.net.http.AndroidHttpClient;

import com.leanplum.Leanplum;
import com.leanplum.annotations.Variable;
import com.novoda.notils.log.Log;

import hudl.app.launcher.LauncherApplication;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.util.DownloadUtil;

import java.io.IOException;
import java.net.URI;

public class LeanplumHelper {

    private static LeanplumHelper INSTANCE;

    public static final String TRACK_VIEW_PANEL = "View panel";
    public static final String TRACK_CLICK_PANEL = "Click panel";
    public static final String TRACK_EDIT_ORDER = "Edit order";
    public static final String TRACK_EDIT_ORDER_SUBMIT = "Edit order confirm";
    public static final String TRACK_EDIT_ORDER_CANCEL = "Edit order cancel";
    public static final String TRACK_OPEN_DRAWER = "Drawer opened";
    public static final String TRACK_CLOSE_DRAWER = "Drawer closed";
    public static final String TRACK_USER_START_SEEING_VARIATION_DATA = "User starts seeing variation data";

    // Leanplum AppIds and Keys
    public static String KEY_LEANPLUM_APP_ID = "LEANPLUM_APP_ID_PLACEHOLDER";
    public static String KEY_LEANPLUM_DEBUG = "LEANPLUM_DEBUG_KEY_PLACEHOLDER";
    public static String KEY_LEANPLUM_RELEASE = "LEANPLUM_RELEASE_KEY_PLACEHOLDER";
    // Leanplum AB Testing variable
    private static final String AB_TEST_DEFAULT = "default";
    /**
     * Annotated as a Leanplum variable so the library can replace its value; until then it holds
     * the default marker.
     */
    @Variable
    public static String ABTestingConfigFileURL = LeanplumHelper.AB_TEST_DEFAULT;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two threads
     * that both saw null from each creating one.
     */
    public static LeanplumHelper get() {
        if (INSTANCE == null) {
            synchronized (LeanplumHelper.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LeanplumHelper();
                }
            }
        }
        return INSTANCE;
    }

    public void track(String toTrack, String attribute) {
        if (isTrackingEnabled()) {
            Leanplum.track(toTrack, attribute);
        }
    }

    public void track(String toTrack) {
        if (isTrackingEnabled()) {
            Leanplum.track(toTrack);
        }
    }

    public static boolean isTrackingEnabled() {
        return PreferencesAdapter.newInstance(LauncherApplication.getContext()).isABTestVariationAssignedAndShowed();
    }

    /**
     * Marks the AB test variation as assigned and shown once the configured variation file
     * is not the default one and its server ETag matches the stored one.
     */
    public static void updateABTestVariationAssigned() {
        // Once the flag is set, no network check is started; until then, each call spawns a new
        // thread so the HTTP request stays off the calling thread.
        if (!PreferencesAdapter.newInstance(LauncherApplication.getContext()).isABTestVariationAssignedAndShowed()) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    checkAndUpdateABTestVariationAssigned();
                }
            });
            thread.start();
        }
    }

    private static void checkAndUpdateABTestVariationAssigned() {
        PreferencesAdapter preferences = PreferencesAdapter.newInstance(LauncherApplication.getContext());
        AndroidHttpClient client = AndroidHttpClient.newInstance("android");
        DownloadUtil downloadUtil = new DownloadUtil(client);
        try {
            String url = preferences.getABTestUrlConfig();
            boolean isDefaultURL = AB_TEST_DEFAULT.equalsIgnoreCase(url);
            boolean contentModified = downloadUtil.isModified(URI.create(url), preferences.getEtag());
            // Both conditions are needed: a default URL (compared ignoring case) means no
            // variation was assigned, and a changed ETag means the stored content differs from
            // what the server now serves.
            if (!isDefaultURL && !contentModified) {
                Context context = LauncherApplication.getContext();
                PreferencesAdapter.newInstance(context).setABTestVariationAssignedAndShowed(true);
                // Runs after the flag is set because track only sends when that flag is true; in
                // the other order this event would be dropped.
                LeanplumHelper.get().track(TRACK_USER_START_SEEING_VARIATION_DATA);
            }
        } catch (IOException ignore) {
            Log.e("Ignored IOException while getting the etag from the server. " + ignore.getMessage());
        } catch (Exception ignore) {
            Log.e("Ignored Exception while getting the etag from the server. " + ignore.getMessage());
        } finally {
            // Closed in finally so the client is released on success and failure alike.
            client.close();
        }
    }

}
