/*
 * Keeps high-resolution imagery only on the expanded panel. At initialisation it asks the adapter
 * for the hi-res image of the current panel, and after each expansion it loads hi-res for the new
 * panel and returns the one left behind to low-res.
 */
package hudl.app.launcher.controller;

import hudl.app.launcher.adapter.PanelListAdapter;
import hudl.app.launcher.scroller.OnPanelExpandedObserver;
import hudl.app.launcher.widget.PanelView;

public class HiResImageSwitcher implements OnPanelExpandedObserver {

    private final PanelView[] panelViews;
    private final PanelListAdapter adapter;

    public HiResImageSwitcher(PanelView[] panelViews, PanelListAdapter adapter) {

        this.panelViews = panelViews;
        this.adapter = adapter;
    }

    @Override
    public void onPanelExpandedInitialised(int currentPosition) {
        getHiRes(currentPosition);
    }

    @Override
    public void onPanelWillExpand(int currentPosition, int newPosition) {

    }

    /**
     * The new panel's hi-res load is requested before the old panel is downgraded.
     */
    @Override
    public void onPanelExpanded(int oldPosition, int expandedPosition) {
        getHiRes(expandedPosition);
        getLowRes(oldPosition);
    }

    private void getHiRes(int position) {
        adapter.getHiRes(position, panelViews[position]);
    }

    private void getLowRes(int position) {
        adapter.getLoRes(position, panelViews[position]);
    }
}
