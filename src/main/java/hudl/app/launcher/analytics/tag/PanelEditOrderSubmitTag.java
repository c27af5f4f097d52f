/*
 * Analytics tag for a submitted panel reorder. It shares the "Launcher: Edit Order" page name with
 * PanelEditOrderTag and also keeps the list reference it was given.
 */
package hudl.app.launcher.analytics.tag;

import hudl.app.launcher.core.ServicePanel;

import java.util.List;

public class PanelEditOrderSubmitTag implements OmnitureTag {

    private final List<ServicePanel> orderedList;

    public PanelEditOrderSubmitTag(List<ServicePanel> orderedList) {
        this.orderedList = orderedList;
    }

    public List<ServicePanel> getOrderedList() {
        return orderedList;
    }

    @Override
    public String getPageName() {
        return "Launcher: Edit Order";
    }
}
