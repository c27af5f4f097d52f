/*
 * Walks the content update pipeline end to end. The alarm the app schedules fires
 * DownloadAlarmReceiver, which starts DownloadService; the tests expect that service to queue a
 * DownloadManager request only when the server's ETag differs and a network is active. The
 * completion broadcast starts DownloadCompletedService, which unzips into a new version folder,
 * records the ETag and may post a notification. The test plays the framework's part: it sends the
 * alarm's PendingIntent, writes the downloaded bytes, marks the request successful and runs each
 * started service by hand. Later tests cover the next launch, the notification's intent and the
 * dock broadcasts.
 */
package hudl.app.launcher.download;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import hudl.app.launcher.Launch;
import hudl.app.launcher.MainActivity;
import hudl.app.launcher.R;
import hudl.app.launcher.controller.NotificationUtils;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.provider.XmlConfiguration;
import hudl.app.launcher.provider.XmlConfigurationProvider;
import hudl.app.launcher.provider.XmlConfigurationUpdater;
import hudl.app.launcher.provider.ZipResolver;
import hudl.app.launcher.tracker.LeanplumHelper;
import hudl.app.launcher.widget.flipview.GesturesFlipView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentUpdateTest {

    private Application app;
    private PreferencesAdapter preferences;
    private HttpServer server;
    private String url;
    /**
     * The server's lambda reads this field on every request, so assigning it changes the ETag the
     * server reports.
     */
    private String etag = "\"v2\"";

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        preferences = PreferencesAdapter.newInstance(app);
        // The lambda captures this instance, not the current value, so later changes to etag take
        // effect.
        server = Launch.etagServer(() -> etag);
        url = Launch.url(server, "/launcher.zip");
        // The update check downloads from this stored URL, so it points at the local server.
        preferences.setABTestUrlConfig(url);
    }

    @After
    public void tearDown() {
        server.stop(0);
        LeanplumHelper.ABTestingConfigFileURL = "default";
        Launch.reset();
    }

    private ShadowDownloadManager downloads() {
        return shadowOf((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE));
    }

    /**
     * Builds a zip with launcher.json, one real image, and an entry whose name climbs out of the
     * target folder. keepBytes cuts the archive to that many bytes to fake a broken download; a
     * negative value keeps it whole.
     */
    private static byte[] zip(String launcherJson, int keepBytes) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("launcher.json"));
            zip.write(launcherJson.getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("images/lo/groceries.jpg"));
            zip.write(Files.readAllBytes(Paths.get("assets/images/lo/groceries.jpg")));
            // Checks that unzipping never writes outside the version folder.
            zip.putNextEntry(new ZipEntry("../escaped.json"));
            zip.write(launcherJson.getBytes(StandardCharsets.UTF_8));
        }
        // Cutting to 200 bytes loses the zip's central directory, which is written at the end, so
        // the archive cannot be read.
        return Arrays.copyOf(bytes.toByteArray(), keepBytes < 0 ? bytes.size() : keepBytes);
    }

    private static String changedConfiguration(boolean showNotification) throws IOException {
        // Derives a newer configuration from the bundled one: version 3 becomes 4, Groceries
        // becomes Food so the reload can be spotted, and show_notification takes the given value.
        // Each replace does nothing if its text is absent.
        return new String(Files.readAllBytes(Paths.get("assets/launcher.json")), StandardCharsets.UTF_8)
                .replace("\"version\": 3", "\"version\": 4")
                .replace("Groceries", "Food")
                .replace("\"show_notification\": true", "\"show_notification\": " + showNotification);
    }

    /**
     * Fires the alarm the app set, runs the update check its receiver starts, and returns how many requests the
     * DownloadManager holds.
     */
    private int checkForUpdate() {
        // Cleared so that the service read below is the one this alarm started, not one from an
        // earlier check.
        shadowOf(app).clearStartedServices();
        try {
            shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).peekNextScheduledAlarm().operation.send();
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        // The receiver runs on the main looper, so the looper must be idled before its started
        // service can be read.
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), started.getComponent().getClassName());
        // Calling onHandleIntent directly runs the check on the test thread, so the request count
        // below already reflects it.
        Robolectric.buildService(DownloadService.class, started).create().get().onHandleIntent(started);
        // The count adds up across checks, so an unchanged count means no new request.
        return downloads().getRequestCount();
    }

    /**
     * Scans every row for the highest id, which is taken as the newest request; the result is -1
     * if there are no rows.
     */
    private long lastRequestId() {
        Cursor cursor = ((DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        long id = -1;
        while (cursor.moveToNext()) {
            id = Math.max(id, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)));
        }
        return id;
    }

    /**
     * Does the DownloadManager's part: the file lands at the request's destination, the request is
     * marked done and its completion is broadcast. Then the service the app asked for runs.
     */
    private void completeDownload(String serverETag, byte[] zip) throws IOException {
        // Set before the check so that both the request and what the completed service later
        // records carry this ETag.
        etag = serverETag;
        checkForUpdate();
        long id = lastRequestId();
        DownloadManager.Request request = downloads().getRequest(id);
        // Writes the bytes to the destination the app chose, creating its folders first, as the
        // DownloadManager would.
        File destination = new File(shadowOf(request).getDestination().getPath());
        destination.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(destination)) {
            out.write(zip);
        }
        // Without a successful status the completed service would see an unfinished download.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DownloadCompletedService.class.getName(), started.getComponent().getClassName());
        // The service must receive the same id the broadcast carried, or it would look up the
        // wrong request.
        assertEquals(id, started.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1));
        DownloadCompletedService service = Robolectric.buildService(DownloadCompletedService.class, started).create().get();
        service.onHandleIntent(started);
    }

    private File[] versionFolders() {
        File[] folders = new ZipResolver(app).getVersionsRootPath().listFiles();
        // listFiles returns null while the versions root does not exist yet, which counts as no
        // folders.
        return folders == null ? new File[0] : folders;
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
    }

    @Test
    public void alarmStartsAnUpdateCheckThatDownloadsOnlyWhenTheETagChanged() {
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).peekNextScheduledAlarm();
        // Three hours in milliseconds.
        assertEquals(3 * 3600000L, alarm.interval);
        assertEquals(DownloadAlarmReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The stored ETag differs from the server's, so one request is queued for the stored URL
        // into a file named launcher.zip, and the URL is remembered.
        assertEquals(1, checkForUpdate());
        DownloadManager.Request request = downloads().getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/launcher.zip"));
        assertEquals(url, preferences.getLastUriStringUsed());

        // With matching ETags the count stays at 1: no second request.
        preferences.setEtag(etag);
        assertEquals(1, checkForUpdate());

        // The ETags differ again, but with no active network still nothing is queued.
        preferences.setEtag("\"v1\"");
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(1, checkForUpdate());
    }

    @Test
    public void completedDownloadIsUnzippedIntoANewVersionAndAnnounced() throws Exception {
        // An icon that is no image is cached as null, and the next download's reload clears it.
        completeDownload("\"v3\"", zip(changedConfiguration(true).replace("icons/basket.jpg", "launcher.json"), -1));

        // One folder per successful download. It holds launcher.json and the image, while the
        // entry that climbed upward is not written next to it.
        File[] folders = versionFolders();
        assertEquals(1, folders.length);
        assertTrue(new File(folders[0], "launcher.json").exists());
        assertTrue(new File(folders[0], "images/lo/groceries.jpg").exists());
        assertFalse(new File(folders[0].getParentFile(), "escaped.json").exists());
        assertEquals(folders[0].getName(), preferences.getCurrentVersion().toPathSegment());
        assertTrue(preferences.isNecessaryToSetNewOrderOfThePanels());
        assertTrue(preferences.isNewContentAvailable());
        assertEquals("\"v3\"", preferences.getEtag());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("New content", shadowOf(notification).getContentTitle().toString());
        // Polls until the provider holds a configuration. register is then expected to deliver it
        // at once, since reloaded is read straight after.
        for (int i = 0; i < 100 && XmlConfigurationProvider.get().isEmpty(); i++) {
            Launch.idleAWhile(0);
        }
        // A one-element array lets the anonymous listener hand its result back to the test.
        XmlConfiguration[] reloaded = new XmlConfiguration[1];
        XmlConfigurationProvider.get().register(new XmlConfigurationProvider.OnXmlConfigurationReadyListener() {
            @Override
            public void onXmlConfigurationLoading() {
            }

            @Override
            public void onXmlConfigurationReady(XmlConfiguration xmlConfiguration) {
                reloaded[0] = xmlConfiguration;
            }
        });
        assertEquals("Food", reloaded[0].getServicePanelList().get(0).getTitle());

        // Cancelled so that the next check sees only notifications from the next download.
        notifications().cancelAll();
        // With show_notification false no notification is posted, yet a second version folder is
        // still added.
        completeDownload("\"v4\"", zip(changedConfiguration(false), -1));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        assertEquals(2, versionFolders().length);

        // The truncated zip adds no folder, and the stored ETag stays at the last good download's
        // value.
        completeDownload("\"v5\"", zip(changedConfiguration(true), 200));
        assertEquals(2, versionFolders().length);
        assertEquals("\"v4\"", preferences.getEtag());
    }

    @Test
    public void nextLaunchShowsTheDownloadedPanelsAndDropsOlderVersions() throws Exception {
        LeanplumHelper.ABTestingConfigFileURL = url;
        // A stale version folder that the next launch after the download is expected to delete.
        File older = new File(new ZipResolver(app).getVersionsRootPath(), "1000");
        assertTrue(new File(older, "images").mkdirs());
        assertTrue(new File(older, "launcher.json").createNewFile());
        // Runs one full activity lifecycle before the download arrives.
        Launch.start().pause().stop().destroy();
        completeDownload("\"v3\"", zip(changedConfiguration(true), -1));

        MainActivity activity = Launch.start().get();
        GesturesFlipView flip = activity.findViewById(R.id.flip_scroll_view);
        // The first panel's title shows Food, so the new version's panels are the ones on screen.
        assertEquals("Food", ((TextView) flip.getChildAt(0).findViewById(R.id.txt_panel_title)).getText().toString());
        assertEquals(1, preferences.getAppOpeningCounter());
        // The new content flag is cleared once the new panels have been shown.
        assertFalse(preferences.isNewContentAvailable());
        // Polls because the old folder is not expected to be gone straight after the launch.
        for (int i = 0; i < 100 && older.exists(); i++) {
            Launch.idleAWhile(0);
        }
        assertFalse(older.exists());
        assertEquals(1, versionFolders().length);
    }

    @Test
    public void notificationOpensTheLauncherAfreshAndIsCancelled() throws Exception {
        // Posts the notification directly from the bundled list, which is expected to ask for one.
        new NotificationUtils(app).startNotificationIfNecessary(XmlConfigurationUpdater.newInstance(app).getTempServicePanelList());
        Notification notification = shadowOf(notifications()).getAllNotifications().get(0);
        long openings = preferences.getAppOpeningCounter();

        // The activity started by the notification's intent carries FROM_NOTIFICATION set to true.
        notification.contentIntent.send();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.getBooleanExtra(NotificationUtils.FROM_NOTIFICATION, false));
        ActivityController<MainActivity> controller = Launch.start(started);

        // The launch opened from the notification logs the Open Notification page first, counts
        // one opening and cancels the notification.
        assertTrue(Launch.hits().get(0).contains("pageName=Launcher: Open Notification"));
        assertEquals(openings + 1, preferences.getAppOpeningCounter());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());

        // A second delivery while the activity is running makes it finish and start a new
        // activity, so the launcher opens afresh.
        controller.newIntent(started);
        assertTrue(controller.get().isFinishing());
        assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void dockBroadcastsFollowResumeAndPauseAndCloseDockFinishesOnlyWhileResumed() {
        ActivityController<MainActivity> controller = Launch.start();
        // Resuming sends the open dock broadcast first.
        assertEquals("action.open.dock", shadowOf(app).getBroadcastIntents().get(0).getAction());

        // A close dock broadcast while resumed finishes the activity and logs a T Button hit on
        // the Home page.
        app.sendBroadcast(new Intent("tesco.close.DOCK"));
        shadowOf(getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertTrue(Launch.lastHit(), Launch.lastHit().contains("pageName=Launcher: Home") && Launch.lastHit().contains("45=T Button"));

        // After a pause, the last broadcast sent is close dock, and a later close dock broadcast
        // leaves the paused activity running.
        controller.pause();
        ActivityController<MainActivity> paused = Launch.start().pause();
        java.util.List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("action.close.dock", sent.get(sent.size() - 1).getAction());
        app.sendBroadcast(new Intent("tesco.close.DOCK"));
        shadowOf(getMainLooper()).idle();
        assertFalse(paused.get().isFinishing());
    }
}
