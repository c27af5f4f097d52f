/*
 * On each fresh activity creation, reloads the XML configuration when the in-memory copy is empty
 * or preferences flag new content. For new content it first drops the cached configuration,
 * deletes older unzipped data on a background thread, and resets the new-content flag and the
 * app-opening counters. It can also schedule a repeating broadcast to the download alarm receiver.
 * Of the lifecycle callbacks, only onActivityCreated does any work.
 */
package hudl.app.launcher.tracker;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import hudl.app.launcher.LauncherApplication;
import hudl.app.launcher.download.Archives;
import hudl.app.launcher.download.DownloadAlarmReceiver;
import hudl.app.launcher.models.version.TimestampVersion;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.provider.XmlConfigurationProvider;
import hudl.app.launcher.provider.XmlConfigurationUpdater;
import hudl.app.launcher.provider.ZipResolver;

import java.io.FileNotFoundException;

public class AlarmLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Request code that identifies the download alarm's pending intent.
     */
    private static final int SYNC_CODE = 23143;

    private final Context context;

    public AlarmLifecycleTracker(Context context) {
        this.context = context;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // A null saved state means the activity is created fresh, so recreations such as after a
        // rotation skip the reload.
        if (isNewlyCreated(savedInstanceState)) {

            // Read before the cache is cleared below, because after clearing the provider would
            // report empty; this value also decides whether there is anything to clear.
            boolean xmlConfigurationEmpty = XmlConfigurationProvider.get().isEmpty();
            boolean newContentAvailable = PreferencesAdapter.newInstance(context).isNewContentAvailable();
            if (newContentAvailable) {
                clearMemoryCacheIfExists(xmlConfigurationEmpty);
                clearOldUnzippedData();
                // Reset before loading so the same content is not treated as new again on the next
                // fresh creation.
                PreferencesAdapter.newInstance(context).setNewContentAvailable(false);
                PreferencesAdapter.newInstance(context).clearAppOpeningCounters();
            }
            if (xmlConfigurationEmpty || newContentAvailable) {
                loadConfiguration();
            }
        }
    }

    private boolean isNewlyCreated(Bundle savedInstanceState) {
        return savedInstanceState == null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public void setupAlarmManagerForNetworkUpdate() {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        Intent intentToFire = new Intent(context, DownloadAlarmReceiver.class);
        // FLAG_UPDATE_CURRENT with the fixed request code makes repeated calls yield the same
        // pending intent, so the alarm manager replaces the earlier alarm instead of adding
        // another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, SYNC_CODE, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT);

        // Elapsed-real-time alarms do not wake the device. A trigger time of zero is already past,
        // so the first broadcast fires right away and then repeats at roughly the refresh
        // interval.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 0, LauncherApplication.REFRESH_INTERVAL, pendingIntent);
    }

    private void loadConfiguration() {
        XmlConfigurationUpdater.newInstance(context).loadConfiguration();
    }

    private void clearMemoryCacheIfExists(boolean xmlConfigurationEmpty) {
        // Drop the in-memory configuration so the new content gets loaded.
        if (!xmlConfigurationEmpty) {
            XmlConfigurationProvider.get().clear();
        }
    }

    private void clearOldUnzippedData() {
        new Thread() {
            @Override
            public void run() {
                try {
                    ZipResolver zipResolver = new ZipResolver(context);
                    new Archives().clearOlderDataThan(zipResolver.getVersionsRootPath(), getCurrentVersion());
                } catch (FileNotFoundException fileNotFoundException) {
                    PreferencesAdapter.newInstance(context).requestToDownloadContentAgain();
                }
            }
        }.start();
    }

    private TimestampVersion getCurrentVersion() {
        return PreferencesAdapter.newInstance(context).getCurrentVersion();
    }

}
