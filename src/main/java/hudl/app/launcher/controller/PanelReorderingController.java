/*
 * Runs the drag-to-reorder mode of the drawer's panel list. Starting an edit copies the drawer
 * adapter's panels into a private working list. It then puts the list view on an in-memory adapter
 * whose rows cannot be clicked, and remembers the id of the expanded panel. Each drop moves one
 * entry in the working list and redraws it. Confirming saves the new order to preferences and the
 * drawer adapter, moves the expanded position to wherever the remembered panel now sits, and
 * closes the drawer. Confirm and cancel both empty the working list and put the drawer adapter
 * back, so calls must run start, drops, then confirm or cancel.
 */
package hudl.app.launcher.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.novoda.dslv.DragSortListView;
import com.novoda.notils.log.Log;

import hudl.app.launcher.R;
import hudl.app.launcher.adapter.DrawerAdapter;
import hudl.app.launcher.adapter.ListAdapter;
import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.analytics.tag.PanelEditOrderCancelTag;
import hudl.app.launcher.analytics.tag.PanelEditOrderSubmitTag;
import hudl.app.launcher.analytics.tag.PanelEditOrderTag;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.drawer.HandleAnimator;
import hudl.app.launcher.preference.PreferencesAdapter;
import hudl.app.launcher.provider.XmlConfigurationProvider;
import hudl.app.launcher.tracker.LeanplumHelper;
import hudl.app.launcher.widget.DrawerActionBar;
import hudl.app.launcher.widget.DrawerShadowView;

import java.util.ArrayList;
import java.util.List;

public class PanelReorderingController implements DragSortListView.DropListener, DrawerActionBar.OnListEditingListener {
    /**
     * Working copy changed during a reorder. It is empty outside an edit because cleanup clears
     * it, so onStartEditing must run before any drop.
     */
    private final List<ServicePanel> servicePanelList = new ArrayList<>();
    private final InMemoryDrawerAdapter inMemoryDrawerAdapter = new InMemoryDrawerAdapter();
    private final DrawerAdapter drawerAdapter;
    private final ListView listView;
    private final DrawerShadowView drawerShadowView;
    private final PreferencesAdapter preferencesAdapter;
    private final HandleAnimator handleAnimator;
    private final FirstPanelIndexShownController firstPanelIndexShownController;
    private final LauncherAnalytics launcherAnalytics;

    /**
     * Stored as an id rather than a position because drops shift positions.
     */
    private long expandedPanelIdBeforeReorder;

    public PanelReorderingController(DrawerAdapter drawerAdapter, ListView listView, DrawerShadowView drawerShadowView,
                                     PreferencesAdapter preferencesAdapter, HandleAnimator handleAnimator,
                                     FirstPanelIndexShownController firstPanelIndexShownController,
                                     LauncherAnalytics launcherAnalytics) {
        this.drawerAdapter = drawerAdapter;
        this.listView = listView;
        this.drawerShadowView = drawerShadowView;
        this.preferencesAdapter = preferencesAdapter;
        this.handleAnimator = handleAnimator;
        this.firstPanelIndexShownController = firstPanelIndexShownController;
        this.launcherAnalytics = launcherAnalytics;
    }

    @Override
    public void drop(int from, int to) {
        Log.d("drop from " + from + " to " + to);
        // Removes, then inserts at the target index counted after the removal. For example,
        // [A,B,C,D] with drop(0,2) becomes [B,C,D] and then [B,C,A,D].
        ServicePanel movedElement = servicePanelList.remove(from);
        servicePanelList.add(to, movedElement);
        // Pushes the whole list again so the in-memory adapter shows the new order.
        inMemoryDrawerAdapter.setElements(servicePanelList);
    }

    @Override
    public void onStartEditing() {
        // Appends rather than replaces. This works only because cleanup empties the list at the
        // end of every confirm and cancel.
        copyElements();
        listView.setAdapter(inMemoryDrawerAdapter);
        inMemoryDrawerAdapter.setElements(servicePanelList);
        drawerShadowView.showHelp();

        // Must follow copyElements because it indexes the working list. The controller's expanded
        // position must be a valid index into that list, or get throws.
        saveExpandedPanelIdBeforeReorder();
        trackStartEditing();
        LeanplumHelper.get().track(LeanplumHelper.TRACK_EDIT_ORDER);
    }

    private void copyElements() {
        servicePanelList.addAll(drawerAdapter.getElements());
    }

    private void saveExpandedPanelIdBeforeReorder() {
        int lastExpandedPanelPosition = firstPanelIndexShownController.getExpandedPosition();
        ServicePanel servicePanel = servicePanelList.get(lastExpandedPanelPosition);
        expandedPanelIdBeforeReorder = servicePanel.getId();
    }

    @Override
    public void onConfirmEditing() {
        // Finds the remembered id in the reordered list so the same panel stays expanded even
        // though its index changed.
        restoreExpandedPositionAfterReorder();
        preferencesAdapter.setPanelsOrderFromServicesList(servicePanelList);
        drawerAdapter.setElements(servicePanelList);
        handleAnimator.closeDrawerWithDefaultDelay();

        LeanplumHelper.get().track(LeanplumHelper.TRACK_EDIT_ORDER_SUBMIT);
        trackConfirm();
        // trackConfirm reads the working list, so it must run before cleanup empties it.
        cleanup();
        XmlConfigurationProvider.get().fakeLoading();
    }

    private void restoreExpandedPositionAfterReorder() {
        // Linear search by id. If no panel matches, the expanded position is left as it was.
        for (int i = 0; i < servicePanelList.size(); i++) {
            if (servicePanelList.get(i).getId() == expandedPanelIdBeforeReorder) {
                firstPanelIndexShownController.setExpandedPosition(i);
                break;
            }
        }
    }

    /**
     * Shared ending for confirm and cancel. On cancel nothing is written, so the drawer adapter
     * shows its earlier order again.
     */
    private void cleanup() {
        servicePanelList.clear();
        listView.setAdapter(drawerAdapter);
        drawerShadowView.hideHelp();
    }

    @Override
    public void onCancelEditing() {
        trackCancel();
        cleanup();
        LeanplumHelper.get().track(LeanplumHelper.TRACK_EDIT_ORDER_CANCEL);
    }

    private void trackStartEditing() {
        launcherAnalytics.track(new PanelEditOrderTag());
    }

    private void trackCancel() {
        launcherAnalytics.track(new PanelEditOrderCancelTag());
    }

    private void trackConfirm() {
        launcherAnalytics.track(new PanelEditOrderSubmitTag(servicePanelList));
    }

    /**
     * Adapter used only while editing. Rows are disabled so taps do nothing, item ids are panel
     * ids, and each row shows just the panel title.
     */
    private static class InMemoryDrawerAdapter extends ListAdapter<ServicePanel> {

        @Override
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());

            // Reuses a recycled row view and inflates a new one only when none is supplied.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.drawer_menu_element_reordering, parent, false);
            }

            ((TextView) convertView.findViewById(R.id.drawer_menu_title)).setText(getItem(position).getTitle());

            return convertView;
        }
    }
}
