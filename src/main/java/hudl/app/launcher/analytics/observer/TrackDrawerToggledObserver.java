/*
 * Reports each drawer open and close to two trackers. Launcher analytics gets the same navigation
 * tag in both directions, while the LeanplumHelper singleton gets a separate event name for each
 * direction.
 */
package hudl.app.launcher.analytics.observer;

import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.analytics.tag.NavigationDrawerToggledTag;
import hudl.app.launcher.drawer.DrawerObserver;
import hudl.app.launcher.tracker.LeanplumHelper;

public class TrackDrawerToggledObserver implements DrawerObserver {

    private final LauncherAnalytics launcherAnalytics;

    public TrackDrawerToggledObserver(LauncherAnalytics launcherAnalytics) {
        this.launcherAnalytics = launcherAnalytics;
    }

    @Override
    public void onDrawerOpen() {
        launcherAnalytics.track(new NavigationDrawerToggledTag());
        LeanplumHelper.get().track(LeanplumHelper.TRACK_OPEN_DRAWER);
    }

    @Override
    public void onDrawerClosed() {
        // The tag is the same one sent on open, so only the Leanplum event name tells the two
        // directions apart.
        launcherAnalytics.track(new NavigationDrawerToggledTag());
        LeanplumHelper.get().track(LeanplumHelper.TRACK_CLOSE_DRAWER);
    }
}
