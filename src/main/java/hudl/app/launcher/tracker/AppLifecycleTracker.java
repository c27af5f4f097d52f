/*
 * Counts activities between onActivityResumed and onActivityPaused, and reports FOREGROUND while
 * that count is positive. All other lifecycle callbacks are ignored.
 */
package hudl.app.launcher.tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells whether any activity of the app is resumed. Registered once by LauncherApplication.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    public enum AppStatus {
        BACKGROUND,
        FOREGROUND
    }

    /**
     * One count is shared by every activity. Example: resuming A and then B gives 2; pausing A
     * leaves 1, still FOREGROUND; pausing B reaches 0, which is BACKGROUND.
     */
    private int resumedActivities;

    public AppStatus getStatus() {
        return resumedActivities > 0 ? AppStatus.FOREGROUND : AppStatus.BACKGROUND;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivities++;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        resumedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}
