/*
 * Sets up the process when the application starts. It keeps a static application context,
 * schedules periodic network updates through an alarm tracker, and registers activity lifecycle
 * trackers. It then configures Leanplum variables. When Leanplum reports that variables have
 * changed, the callback stores the A/B-test configuration URL in preferences and records the
 * assigned variation.
 */
package hudl.app.launcher;

import android.content.Context;

import com.leanplum.Leanplum;
import com.leanplum.LeanplumApplication;
import com.leanplum.annotations.Parser;
import com.leanplum.callbacks.VariablesChangedCallback;

import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.tracker.AlarmLifecycleTracker;
import hudl.app.launcher.tracker.AppLifecycleTracker;
import hudl.app.launcher.tracker.LeanplumHelper;

public class LauncherApplication extends LeanplumApplication {

    public static final String LAUNCHER_ENDPOINT = BuildConfig.LAUNCHER_ENDPOINT;
    /**
     * Widened from the int build constant to long.
     */
    public static final long REFRESH_INTERVAL = BuildConfig.REFRESH_INTERVAL;
    public static final String DEFAULT_LINK_DOWNLOAD = "default";
    /**
     * Set in onCreate, so getContext returns null until the application has been created.
     */
    private static Context context;

    public static final AppLifecycleTracker STATUS_TRACKER = new AppLifecycleTracker();

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first so that the Leanplum callback, which reads getContext, gets a non-null
        // context.
        context = getApplicationContext();
        // One tracker object both schedules the network-update alarm and receives activity
        // lifecycle callbacks.
        AlarmLifecycleTracker callback = new AlarmLifecycleTracker(this);
        callback.setupAlarmManagerForNetworkUpdate();
        registerActivityLifecycleCallbacks(callback);

        registerActivityLifecycleCallbacks(STATUS_TRACKER);

        initLeanplum();
    }

    private void initLeanplum() {
        // The production keys are set first, and then LeanplumHelper's variables are parsed, so
        // the handler below can read fields such as ABTestingConfigFileURL.
        Leanplum.setAppIdForProductionMode(LeanplumHelper.KEY_LEANPLUM_APP_ID, LeanplumHelper.KEY_LEANPLUM_RELEASE);
        Parser.parseVariablesForClasses(LeanplumHelper.class);
        Leanplum.addVariablesChangedHandler(new VariablesChangedCallback() {
            @Override
            public void variablesChanged() {
                Context ctx = LauncherApplication.getContext();
                PreferencesAdapter prefs = PreferencesAdapter.newInstance(ctx);
                prefs.setABTestUrlConfig(LeanplumHelper.ABTestingConfigFileURL);
                LeanplumHelper.updateABTestVariationAssigned();
            }
        });
    }

    public static Context getContext() {
        return context;
    }

}
