/*
 * Posts or removes a single launcher notification under a fixed id, and the ServicePanelList
 * decides whether it is posted. Tapping the notification opens MainActivity with a boolean extra
 * that marks the launch as coming from it, and auto-cancel removes the notification on that tap.
 */
package hudl.app.launcher.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import hudl.app.launcher.MainActivity;
import hudl.app.launcher.R;
import hudl.app.launcher.core.ServicePanelList;

public class NotificationUtils {
    /**
     * A fixed id means a repeat notify replaces the existing notification and cancelNotification
     * can target it.
     */
    private static final int ID = 291;
    /**
     * Public so other classes can read the same extra key.
     */
    public static final String FROM_NOTIFICATION = "From Notification";

    private final Context context;
    private final NotificationManager notificationManager;

    public NotificationUtils(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void startNotificationIfNecessary(ServicePanelList servicePanelList) {
        if (servicePanelList.shouldShowNotification()) {
            startNotification();
        }
    }

    private void startNotification() {
        Intent outbound = new Intent(context, MainActivity.class);
        Bundle extras = new Bundle();
        extras.putBoolean(FROM_NOTIFICATION, true);
        outbound.putExtras(extras);
        // The extras must be attached to the intent before it is wrapped in the PendingIntent,
        // since this intent is what the activity receives on tap.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, outbound, 0);

        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text));
        notificationManager.notify(ID, notificationBuilder.build());
    }

    public void cancelNotification() {
        notificationManager.cancel(ID);
    }
}
