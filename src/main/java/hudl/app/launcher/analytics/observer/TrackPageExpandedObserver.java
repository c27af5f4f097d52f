/*
 * Turns panel-expansion callbacks into analytics events, using the shared ServicePanelList to map
 * positions to panel titles. The first expansion sends only a Leanplum view event. Each later
 * expansion sends that same Leanplum event plus a PanelViewTag that carries both the new and the
 * previous title. Will-expand notices are ignored.
 */
package hudl.app.launcher.analytics.observer;

import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.analytics.tag.PanelViewTag;
import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.scroller.OnPanelExpandedObserver;
import hudl.app.launcher.tracker.LeanplumHelper;

public class TrackPageExpandedObserver implements OnPanelExpandedObserver {

    private final ServicePanelList servicePanelList;
    private final LauncherAnalytics launcherAnalytics;

    public TrackPageExpandedObserver(ServicePanelList servicePanelList, LauncherAnalytics launcherAnalytics) {
        this.servicePanelList = servicePanelList;
        this.launcherAnalytics = launcherAnalytics;
    }

    @Override
    public void onPanelExpandedInitialised(int currentPosition) {
        // The event name is the view-panel constant, a space, then the title at currentPosition,
        // so the position must be valid for servicePanelList.
        LeanplumHelper.get().track(LeanplumHelper.TRACK_VIEW_PANEL + " " + newPageName(currentPosition));
    }

    @Override
    public void onPanelWillExpand(int currentPosition, int newPosition) {

    }

    @Override
    public void onPanelExpanded(int oldPosition, int currentPosition) {
        // Both positions are looked up in the list as it is now, so oldPosition must still be
        // valid when this callback arrives.
        PanelViewTag panelViewTag = new PanelViewTag(newPageName(currentPosition), previousPageName(oldPosition));
        LeanplumHelper.get().track(LeanplumHelper.TRACK_VIEW_PANEL + " " + newPageName(currentPosition));
        launcherAnalytics.track(panelViewTag);
    }

    private String previousPageName(int oldPosition) {
        return servicePanelList.get(oldPosition).getTitle();
    }

    private String newPageName(int currentPosition) {
        return servicePanelList.get(currentPosition).getTitle();
    }
}
