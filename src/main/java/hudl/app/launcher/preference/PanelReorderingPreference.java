/*
 * Produces panels in the order saved through PreferencesAdapter, falling back to the given list's
 * order when no order is saved. The constructor indexes panels by id, then resolves each stored id
 * against that index.
 */
package hudl.app.launcher.preference;

import hudl.app.launcher.core.ServicePanel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PanelReorderingPreference {
    private final transient Map<Long, ServicePanel> panelsById = new HashMap<>();
    private final transient List<ServicePanel> orderedPanels = new ArrayList<>();

    private final PreferencesAdapter adapter;
    private final List<ServicePanel> servicePanelList;


    public PanelReorderingPreference(PreferencesAdapter adapter, List<ServicePanel> servicePanelList) {
        this.adapter = adapter;
        this.servicePanelList = servicePanelList;
        initMap();
        initPanels();
    }

    private void initMap() {
        for (ServicePanel servicePanel : servicePanelList) {
            panelsById.put(servicePanel.getId(), servicePanel);
        }
    }

    private void initPanels() {
        List<Long> panelIds = adapter.getOrderedPanelIds();
        for (Long id : panelIds) {
            // A stored id with no matching panel adds null here; for duplicate panel ids the later
            // panel in the input wins.
            orderedPanels.add(panelsById.get(id));
        }
        if (panelIds.isEmpty()) {
            orderedPanels.addAll(servicePanelList);
        }
    }

    public List<ServicePanel> getOrderedPanels() {
        // Returns the internal list itself, so changes by callers alter this instance's order.
        return orderedPanels;
    }
}
