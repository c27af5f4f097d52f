/*
 * Enqueues the launcher content download with the system DownloadManager and applies a finished
 * download. startDownload stores the chosen URI in preferences and enqueues a hidden, unmetered,
 * non-roaming request into the app's external files folder. handleSuccessfulDownload is later
 * called with the download id. It checks the status, unzips into a new version folder, updates
 * preferences, shows a notification and, when the app is in the background, reloads the
 * configuration on the main thread. The download entry is removed from DownloadManager whether the
 * unzip succeeds or fails.
 */
package hudl.app.launcher.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.novoda.notils.log.Log;

import hudl.app.launcher.LauncherApplication;
import hudl.app.launcher.controller.NotificationUtils;
import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.models.version.TimestampVersion;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.provider.XmlConfigurationUpdater;
import hudl.app.launcher.provider.ZipResolver;
import hudl.app.launcher.tracker.AppLifecycleTracker;

public class DownloadExecutor {

    /**
     * Signals that no external files folder could be set as the download destination.
     */
    public static class UnavailableExternalStorageException extends RuntimeException {

        public UnavailableExternalStorageException(Throwable e) {
            super(e);
        }

    }

    /**
     * Bound to the main Looper so configuration loading posted here runs on the UI thread, not the
     * worker thread that handles the download.
     */
    private static final Handler MAIN_THREAD = new Handler(Looper.getMainLooper());
    private final Context context;
    private final DownloadManager downloadManager;
    private final ZipResolver zipResolver;
    private final AppLifecycleTracker appLifecycleTracker;
    private final NotificationUtils notificationUtils;

    public static DownloadExecutor newInstance(Context context) {
        NotificationUtils notificationUtils = new NotificationUtils(context);

        return new DownloadExecutor(context, LauncherApplication.STATUS_TRACKER, notificationUtils);
    }

    private DownloadExecutor(Context context, AppLifecycleTracker appLifecycleTracker, NotificationUtils notificationUtils) {
        this.context = context;
        this.appLifecycleTracker = appLifecycleTracker;
        this.notificationUtils = notificationUtils;
        this.zipResolver = new ZipResolver(context);
        this.downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void startDownload() {
        try {
            downloadManager.enqueue(makeRequest());
        } catch (UnavailableExternalStorageException e) {
            Log.wtf("Media storage unavailable because Hudl is mounted", e);
        }
    }

    private DownloadManager.Request makeRequest() {
        PreferencesAdapter preferences = PreferencesAdapter.newInstance(context);
        // Stored before the request is built so DownloadCompletedService later reads the same URI
        // when fetching the ETag.
        preferences.setLastUriStringUsed(getNewUriString());

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(preferences.getLastUriStringUsed()));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        request.setAllowedOverRoaming(false);
        // The download waits for an unmetered, non-roaming connection.
        request.setAllowedOverMetered(false);
        request.setVisibleInDownloadsUi(false);

        try {
            request.setDestinationInExternalFilesDir(context, zipResolver.getZipPath(), zipResolver.getZipName());
        } catch(NullPointerException e) {
            throw new UnavailableExternalStorageException(e);
        }

        return request;
    }

    /**
     * Uses the A/B test URL from preferences unless it is empty or equals DEFAULT_LINK_DOWNLOAD,
     * ignoring case, in which case LAUNCHER_ENDPOINT is used.
     */
    public String getNewUriString() {
        Context ctx = LauncherApplication.getContext();
        String link = PreferencesAdapter.newInstance(ctx).getABTestUrlConfig();
        if (TextUtils.isEmpty(link) || LauncherApplication.DEFAULT_LINK_DOWNLOAD.equalsIgnoreCase(link)) {
            link = LauncherApplication.LAUNCHER_ENDPOINT;
        }

        return link;
    }

    /**
     * Returns whether the download succeeded and was unzipped, so that only then the content counts
     * as current.
     */
    public boolean handleSuccessfulDownload(long downloadRequestId) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadRequestId);
        Cursor c = downloadManager.query(query);
        boolean unzipped = false;
        // Only the first row is checked, and only a row whose status is STATUS_SUCCESSFUL leads to
        // an unzip; otherwise the result stays false.
        if (hasSuccessfulDownload(c)) {
            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            Uri zipUri = Uri.parse(uriString);
            // A fresh TimestampVersion names both the output folder and the version saved in
            // preferences, so the two always match.
            TimestampVersion version = TimestampVersion.newInstance();
            String versionPath = getOutputPath(version);

            unzipped = unzipSafely(downloadRequestId, zipUri, version, versionPath);
        }
        // The cursor may be null, so it is closed only when present.
        if (c != null) {
            c.close();
        }
        return unzipped;
    }

    /**
     * Steps run in order: preferences and the notification change only after the unzip finished
     * without error. An unzip failure deletes the partial version folder and returns false. Other
     * exceptions from the later steps propagate, but the finally block still removes the download
     * from DownloadManager in every case.
     */
    private boolean unzipSafely(long downloadRequestId, Uri zipUri, TimestampVersion version, String versionPath) {
        Archives archives = new Archives();
        try {
            archives.unzipPackage(context, zipUri, versionPath);
            updatePreferences(version);
            loadConfigurationOrJustShowNotification();
            return true;
        } catch (Archives.ImpossibleToUnzipException e) {
            Log.wtf("Error while unzipping", e);
            archives.cleanup(versionPath);
            return false;
        } finally {
            downloadManager.remove(downloadRequestId);
        }
    }

    private boolean hasSuccessfulDownload(Cursor cursor) {
        boolean successful = false;

        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            if (DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(columnIndex)) {
                successful = true;
            }
        }

        return successful;
    }

    private void updatePreferences(TimestampVersion version) {
        // Each call builds a fresh PreferencesAdapter. The three flags mark the new version as
        // current and ask for a reorder of the panels and for the new-content state.
        PreferencesAdapter.newInstance(context).setNecessaryToSetNewOrderOfThePanels(true);
        PreferencesAdapter.newInstance(context).setCurrentVersion(version);
        PreferencesAdapter.newInstance(context).setNewContentAvailable(true);
    }

    private String getOutputPath(TimestampVersion versionName) {
        return zipResolver.getVersionPath(versionName);
    }

    private void loadConfigurationOrJustShowNotification() {
        // The notification is always attempted; the configuration is reloaded here only when the
        // app is in the background.
        showNotification();
        if (appIsInBackground()) {
            MAIN_THREAD.post(new Runnable() {
                @Override
                public void run() {
                    loadConfiguration();
                }
            });
        }
    }

    private boolean appIsInBackground() {
        return appLifecycleTracker.getStatus() == AppLifecycleTracker.AppStatus.BACKGROUND;
    }

    // once we get the file unzipped in our filesystem, we load the
    // configuration so we have the domain objects with us, ready to be used.
    private void loadConfiguration() {
        XmlConfigurationUpdater.newInstance(context).loadConfiguration();
    }

    private void showNotification() {
        ServicePanelList tempServicePanelList =
                XmlConfigurationUpdater.newInstance(context).getTempServicePanelList();
        notificationUtils.startNotificationIfNecessary(tempServicePanelList);
    }
}
