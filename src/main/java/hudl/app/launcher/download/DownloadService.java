/*
 * Decides, on the IntentService worker thread, whether to start a content download. It proceeds
 * only when the device is online and the server reports the content as modified against the ETag
 * saved in preferences, and then asks DownloadExecutor to enqueue the download. The check uses the
 * same URI choice as the download itself, through getNewUriString.
 */
package hudl.app.launcher.download;

import android.app.IntentService;
import android.content.Intent;
import android.net.http.AndroidHttpClient;

import com.novoda.notils.log.Log;

import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.util.ConnectionUtil;
import hudl.app.launcher.util.DownloadUtil;

import java.io.IOException;
import java.net.URI;

public class DownloadService extends IntentService {

    private DownloadExecutor downloadExecutor;

    public DownloadService() {
        super(DownloadService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadExecutor = DownloadExecutor.newInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The && short-circuits, so no HTTP request is made while offline.
        if (ConnectionUtil.isInternetAvailable(this) && isNewContentAvailable()) {
            downloadExecutor.startDownload();
        }
    }

    private boolean isNewContentAvailable() {
        PreferencesAdapter preferences = PreferencesAdapter.newInstance(this);
        AndroidHttpClient client = AndroidHttpClient.newInstance("android");
        DownloadUtil util = new DownloadUtil(client);

        try {
            String uri = downloadExecutor.getNewUriString();
            // The stored ETag comes from DownloadCompletedService after the last successful unzip.
            return util.isModified(URI.create(uri), preferences.getEtag());
        } catch (IOException ignore) {
            Log.e("Ignored IOException while getting the etag from the server. " + ignore.getMessage());
            // A failed check counts as no new content, so no download is started this time.
            return false;
        } finally {
            // The client is closed after every check, including failed ones.
            client.close();
        }
    }
}
