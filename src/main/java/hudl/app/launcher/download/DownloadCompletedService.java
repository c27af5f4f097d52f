/*
 * Runs on the IntentService worker thread when a download finishes. It reads the download id from
 * the intent, asks DownloadExecutor to check, unzip and apply the download, and only after a
 * successful unzip, if online, fetches the server's current ETag. The ETag is fetched from the URI
 * stored when the download was enqueued and saved in preferences, where DownloadService compares
 * against it before starting the next download.
 */
package hudl.app.launcher.download;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.net.http.AndroidHttpClient;

import com.novoda.notils.log.Log;

import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.util.ConnectionUtil;
import hudl.app.launcher.util.DownloadUtil;

import java.io.IOException;
import java.net.URI;

public class DownloadCompletedService extends IntentService {

    /**
     * Default id when the intent carries no download id extra.
     */
    public static final int INVALID = -1;

    private DownloadExecutor downloadExecutor;

    public DownloadCompletedService() {
        super(DownloadCompletedService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate because a Context is needed, and ready before any intent is handled.
        downloadExecutor = DownloadExecutor.newInstance(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        handleDownloadCompleted(intent);
    }

    private void handleDownloadCompleted(Intent intent) {
        long downloadRequestId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, INVALID);
        if (!invalidRequestId(downloadRequestId)) {
            boolean unzipped = downloadExecutor.handleSuccessfulDownload(downloadRequestId);
            
            // The ETag is stored only after a successful unzip, so a failed unzip leaves the old
            // ETag and the next check still reports new content.
            if (unzipped && ConnectionUtil.isInternetAvailable(this)) {
                updateEtag();
            }
        }
    }

    private boolean invalidRequestId(long downloadRequestId) {
        return downloadRequestId == INVALID;
    }
    
    private void updateEtag() {
        AndroidHttpClient client = AndroidHttpClient.newInstance("android");
        
        try {
            // The same URI that makeRequest stored before enqueueing, so the ETag matches the
            // downloaded content's source.
            String url = PreferencesAdapter.newInstance(this).getLastUriStringUsed();
            String newEtag = new DownloadUtil(client).getEtag(URI.create(url));
            PreferencesAdapter.newInstance(this).setEtag(newEtag);
        } catch (IOException ignore) {
            Log.e("Ignored IOException while getting the etag from the server. " + ignore.getMessage());
        } finally {
            // The client is closed on every path, including after an exception.
            client.close();
        }
    }
}
