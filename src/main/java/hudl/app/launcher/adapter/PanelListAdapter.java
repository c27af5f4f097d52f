/*
 * Supplies panel views to a list. Each view type combines PanelType and Style, so a recycled
 * convertView always has the same layout and card slots as the panel it is bound to again. getView
 * inflates only when nothing is recycled, binds low-quality images through a new PanelAdapter, and
 * shows or hides the "new" text. getHiRes can later bind the same view again with
 * HiResPanelAdapter to swap in high-quality images.
 */
package hudl.app.launcher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.preference.AppOpeningCounterPreference;
import hudl.app.launcher.provider.ImageCache;
import hudl.app.launcher.widget.PanelView;

import java.util.List;

public class PanelListAdapter extends ListAdapter<ServicePanel> {
    private final ImageCache imageCache;
    private final LauncherConfiguration launcherConfiguration;
    private final AppOpeningCounterPreference appOpeningCounterPreference;
    private final LauncherAnalytics launcherAnalytics;

    public PanelListAdapter(ImageCache imageCache, LauncherConfiguration launcherConfiguration, AppOpeningCounterPreference appOpeningCounterPreference, LauncherAnalytics launcherAnalytics) {
        this.imageCache = imageCache;
        this.launcherConfiguration = launcherConfiguration;
        this.appOpeningCounterPreference = appOpeningCounterPreference;
        this.launcherAnalytics = launcherAnalytics;
    }

    @Override
    public long getItemId(int position) {
        // The panel's own id is used as the item id, so ids stay the same when positions change.
        return getItem(position).getId();
    }

    @Override
    public int getViewTypeCount() {
        // There is one view type per PanelType and style, so a recycled convertView has the same
        // action card slots and styled layout as the panel it is rebound to.
        return PanelType.values().length * ServicePanel.Style.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        ServicePanel panel = getItem(position);
        PanelType panelType = PanelType.from(panel);
        // Type ordinal times style count plus style ordinal gives each pair its own number. If
        // there are three styles, a DUO panel (ordinal 1) in the style with ordinal 2 gets 1*3+2 =
        // 5, below the count of 9.
        return panelType.ordinal() * ServicePanel.Style.values().length + panel.getStyle().ordinal();
    }

    @Override
    public void setElements(List<ServicePanel> elements) {
        super.setElements(elements);
    }

    @Override
    public PanelView getView(int position, View convertView, ViewGroup parent) {
        PanelView panelView = (PanelView) convertView;
        ServicePanel panel = getItem(position);
        PanelType panelType = PanelType.from(panel);

        if (panelView == null) {
            // The layout is chosen by card count and style, and is not attached here because the
            // list adds the returned view itself.
            panelView = (PanelView) LayoutInflater.from(parent.getContext()).inflate(panelType.getStyledPanelLayoutId(panel.getStyle()), parent, false);
        }

        getLoRes(position, panelView);
        setupNewText(position, panelView);

        return panelView;
    }

    public void getLoRes(int position, PanelView panelView) {
        getPanelAdapter(position).updateView(panelView);
    }

    /**
     * A new adapter is created on each call. It holds only references, so nothing is cached
     * between binds.
     */
    protected PanelAdapter getPanelAdapter(int position) {
        ServicePanel panel = getItem(position);
        PanelType panelType = PanelType.from(panel);
        return new PanelAdapter(panel, panelType, imageCache, appOpeningCounterPreference, launcherConfiguration, launcherAnalytics);
    }

    public void getHiRes(int position, PanelView panelView) {
        getPanelAdapterHiRes(position).updateView(panelView);
    }

    protected PanelAdapter getPanelAdapterHiRes(int position) {
        ServicePanel panel = getItem(position);
        PanelType panelType = PanelType.from(panel);
        return new HiResPanelAdapter(panel, panelType, imageCache, appOpeningCounterPreference, launcherConfiguration, launcherAnalytics);
    }

    private void setupNewText(int position, PanelView panelView) {
        if (shouldShowNewPanelText(position)) {
            panelView.showNewPanelText();
        } else {
            panelView.hideNewPanelText();
        }
    }

    private boolean shouldShowNewPanelText(int position) {
        // The same preference decides the panel-level "new" text and the card-level badge in
        // PanelAdapter.
        return appOpeningCounterPreference.isNew(getItem(position));
    }
}
