/*
 * The receiver does no work of its own and starts the service on every completion broadcast. A
 * broadcast without an id reaches the service as DownloadCompletedService.INVALID rather than as a
 * missing extra.
 */
package hudl.app.launcher.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the DownloadManager's completion broadcast, with its download id, to
 * DownloadCompletedService.
 */
public class DownloadCompletedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, DownloadCompletedService.class);
        service.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadCompletedService.INVALID));
        context.startService(service);
    }
}
