/*
 * Builds analytics names for an action-button press from the card's button text and the panel
 * title. It does not implement OmnitureTag, but its page name uses the same "Launcher: " prefix.
 */
package hudl.app.launcher.analytics.tag;

import hudl.app.launcher.core.ActionCard;
import hudl.app.launcher.core.ServicePanel;

public class ActionButtonPressedTag {

    private final ActionCard actionCard;
    private final ServicePanel servicePanel;

    public ActionButtonPressedTag(ActionCard actionCard, ServicePanel servicePanel) {
        this.actionCard = actionCard;
        this.servicePanel = servicePanel;
    }

    public String getPageName() {
        return "Launcher: " + servicePanel.getTitle();
    }

    public String getEventName() {
        // Example: button text "Open" on a panel titled "Video" gives "Open Video".
        return actionCard.getButton().getText() + " " + servicePanel.getTitle();
    }
}
