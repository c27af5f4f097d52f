/*
 * Checks, under Robolectric, the launcher's download rules: when content counts as changed by its
 * ETag, which cached version folders get deleted, how timestamp version names parse and sort,
 * where a version's files resolve from, and when the app counts as in the background. The ETag
 * test runs against two local HTTP servers and closes its client and stops both servers in
 * finally. The folder tests write under the application's cache directory.
 */
package hudl.app.launcher.download;

import android.app.Application;
import android.net.http.AndroidHttpClient;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URI;

import hudl.app.launcher.LauncherApplication;
import hudl.app.launcher.Launch;
import hudl.app.launcher.MainActivity;
import hudl.app.launcher.models.version.TimestampVersion;
import hudl.app.launcher.provider.ZipResolver;
import hudl.app.launcher.tracker.AppLifecycleTracker;
import hudl.app.launcher.util.DownloadUtil;
import hudl.app.launcher.util.VersionUriResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void contentIsModifiedWhenTheServerETagDiffersFromTheStoredOne() throws Exception {
        // The supplier gives the tag each server reports. The quotes belong to the value, so
        // stored tags compared against it carry them too. The null supplier gives a server with no
        // tag.
        HttpServer tagged = Launch.etagServer(() -> "\"a\"");
        HttpServer untagged = Launch.etagServer(() -> null);
        AndroidHttpClient client = AndroidHttpClient.newInstance("android");
        try {
            DownloadUtil util = new DownloadUtil(client);
            // Equal tags mean unchanged, and a different or empty stored tag means changed. So
            // when nothing is stored yet, a tagged server's content is fetched again.
            assertFalse(util.isModified(URI.create(Launch.url(tagged, "/")), "\"a\""));
            assertTrue(util.isModified(URI.create(Launch.url(tagged, "/")), "\"b\""));
            assertTrue(util.isModified(URI.create(Launch.url(tagged, "/")), ""));
            // A server with no tag reads as an empty string. That matches an empty stored tag, so
            // its content is reported unchanged.
            assertEquals("", util.getEtag(URI.create(Launch.url(untagged, "/"))));
            assertFalse(util.isModified(URI.create(Launch.url(untagged, "/")), ""));
        } finally {
            client.close();
            tagged.stop(0);
            untagged.stop(0);
        }
    }

    @Test
    public void olderAndUnreadableVersionFoldersAreDeleted() throws Exception {
        File root = new File(app.getCacheDir(), "versions");
        for (String name : new String[]{"100", "200", "300", "abc"}) {
            // mkdirs is asserted true, so a folder left from an earlier run makes the setup fail
            // instead of passing silently.
            assertTrue(new File(root, name + "/images").mkdirs());
            assertTrue(new File(root, name + "/launcher.json").createNewFile());
        }
        // With 200 as current, 100 (older) and abc (no number to compare) are deleted with all
        // their contents. 200 itself and the newer 300 stay.
        new Archives().clearOlderDataThan(root, TimestampVersion.newInstance("200"));
        assertFalse(new File(root, "100").exists());
        assertFalse(new File(root, "abc").exists());
        assertTrue(new File(root, "200/launcher.json").exists());
        assertTrue(new File(root, "300").exists());

        try {
            // A missing root throws FileNotFoundException instead of returning quietly, and fail()
            // breaks the test if nothing is thrown.
            new Archives().clearOlderDataThan(new File(root, "missing"), TimestampVersion.newInstance("200"));
            fail();
        } catch (FileNotFoundException expected) {
            // nothing to clear: the caller asks for the content again
        }
    }

    @Test
    public void timestampVersionsParseDigitsOnlyAndSortByValue() {
        assertEquals(Long.valueOf(123), TimestampVersion.newInstance("123").getName());
        // Only all-digit names parse. Empty, negative and mixed names all become Long.MIN_VALUE,
        // so they sort below any real timestamp.
        assertEquals(Long.valueOf(Long.MIN_VALUE), TimestampVersion.newInstance("").getName());
        assertEquals(Long.valueOf(Long.MIN_VALUE), TimestampVersion.newInstance("-5").getName());
        assertEquals(Long.valueOf(Long.MIN_VALUE), TimestampVersion.newInstance("12a").getName());
        // Compared as numbers, because as text "99" would sort after "100".
        assertTrue(TimestampVersion.newInstance("99").compareTo(TimestampVersion.newInstance("100")) < 0);
        assertEquals("100", TimestampVersion.newInstance("100").toPathSegment());
    }

    @Test
    public void resourcesOfTheCurrentVersionComeFromItsFolderAndOthersFromTheBundle() throws Exception {
        ZipResolver zipResolver = new ZipResolver(app);
        TimestampVersion version = TimestampVersion.newInstance("500");
        File folder = new File(zipResolver.getVersionPath(version));
        assertTrue(folder.mkdirs());
        assertTrue(new File(folder, "launcher.json").createNewFile());
        VersionUriResolver resolver = new VersionUriResolver(version, zipResolver);

        // A file present in the version folder resolves to a file URI for it. Canonical paths are
        // compared so links or relative parts in the cache path cannot break the match.
        assertEquals("file", resolver.resolve("launcher.json").getScheme());
        assertEquals(new File(folder, "launcher.json").getCanonicalFile(), new File(resolver.resolve("launcher.json").getPath()).getCanonicalFile());
        // A file absent from the folder resolves to a content URI whose single segment is the
        // whole relative path, with slashes escaped as %2F.
        assertEquals("content://hudl.app.launcher/images%2Flo%2Fmusic.jpg", resolver.resolve("images/lo/music.jpg").toString());
    }

    @Test
    public void appIsInTheBackgroundWhileNoActivityIsResumed() {
        AppLifecycleTracker tracker = LauncherApplication.STATUS_TRACKER;
        assertEquals(AppLifecycleTracker.AppStatus.BACKGROUND, tracker.getStatus());
        // setup() takes the activity through create, start and resume, after which the status
        // reads FOREGROUND.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppLifecycleTracker.AppStatus.FOREGROUND, tracker.getStatus());
        // Pausing alone, with no stop, already turns the status back to BACKGROUND.
        controller.pause();
        assertEquals(AppLifecycleTracker.AppStatus.BACKGROUND, tracker.getStatus());
        Launch.reset();
    }
}
