/*
 * Turns each alarm broadcast into a start of DownloadService. Nothing in the incoming intent is
 * read, so every firing starts the same check.
 */
package hudl.app.launcher.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Fired by the repeating alarm that AlarmLifecycleTracker sets; starts the update check.
 */
public class DownloadAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, DownloadService.class));
    }
}
