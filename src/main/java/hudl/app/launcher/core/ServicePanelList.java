/*
 * A loaded set of panels together with a version, two counters, a notification flag and the id of
 * the panel to expand first. Callers read the panels through a read-only view, by index, or as a
 * list of ids.
 */
package hudl.app.launcher.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServicePanelList {
    private final List<ServicePanel> panels;
    private final long version;
    private final int imageCarouselCounter;
    private final int newIndicatorCounter;
    private final boolean showNotification;
    /**
     * Stores a panel id, not a position; getFirstExpandedIndex turns it into the panel's current
     * index.
     */
    private long firstPanelShown;

    public ServicePanelList(List<ServicePanel> panels, long version, int imageCarouselCounter, int newIndicatorCounter,
                            boolean showNotification, long firstPanelShown) {
        this.panels = panels;
        this.version = version;
        this.imageCarouselCounter = imageCarouselCounter;
        this.newIndicatorCounter = newIndicatorCounter;
        this.showNotification = showNotification;
        this.firstPanelShown = firstPanelShown;
    }

    public int getImageCarouselCounter() {
        return imageCarouselCounter;
    }

    public int getNewIndicatorCounter() {
        return newIndicatorCounter;
    }

    public List<ServicePanel> getPanels() {
        // Read-only wrapper over the stored list, so changes made through the list passed to the
        // constructor still show through it.
        return Collections.unmodifiableList(panels);
    }

    /**
     * Returns the ids in list order; panels with ids 7, 3 and 9 give [7, 3, 9].
     */
    public List<Long> getPanelsIds() {
        List<Long> ids = new ArrayList<>();

        for (int i = 0; i < size(); i++) {
            ids.add(get(i).getId());
        }

        return ids;
    }

    public int size() {
        return panels.size();
    }

    public ServicePanel get(int position) {
        return panels.get(position);
    }

    public long getVersion() {
        return version;
    }

    /**
     * Linear search by id. Returns 0, the first position, when no panel matches, which includes an
     * empty list.
     */
    public int getFirstExpandedIndex() {
        for (int i = 0; i < panels.size(); i++) {
            if (panels.get(i).getId() == firstPanelShown) {
                return i;
            }
        }

        return 0;
    }

    public boolean shouldShowNotification() {
        return showNotification;
    }

    public long getFirstPanelShown() {
        return firstPanelShown;
    }
}
