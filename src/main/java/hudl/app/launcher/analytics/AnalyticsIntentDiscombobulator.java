/*
 * Decides which launch event to report when the launcher screen starts, sending it through
 * LauncherAnalytics. If the intent carries the from-notification extra set to true, a notification
 * press is tracked. Otherwise a T-button press is tracked, but only on a fresh start with no saved
 * instance state.
 */
package hudl.app.launcher.analytics;

import android.content.Intent;
import android.os.Bundle;

import hudl.app.launcher.analytics.tag.NotificationPressedTag;
import hudl.app.launcher.analytics.tag.TButtonPressedTag;
import hudl.app.launcher.controller.NotificationUtils;

public class AnalyticsIntentDiscombobulator {
    private final LauncherAnalytics launcherAnalytics;
    private final Intent intent;
    private final Bundle savedInstanceState;

    public AnalyticsIntentDiscombobulator(LauncherAnalytics launcherAnalytics, Intent intent, Bundle savedInstanceState) {
        this.launcherAnalytics = launcherAnalytics;
        this.intent = intent;
        this.savedInstanceState = savedInstanceState;
    }

    public void track() {
        final boolean fromNotification = intent.getBooleanExtra(NotificationUtils.FROM_NOTIFICATION, false);
        if (fromNotification) {
            launcherAnalytics.track(new NotificationPressedTag());
        } else if (savedInstanceState == null) {
            launcherAnalytics.track(new TButtonPressedTag());
        }
    }
}
