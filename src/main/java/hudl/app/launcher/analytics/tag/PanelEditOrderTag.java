/*
 * Analytics tag with page name "Launcher: Edit Order", identical to the submit tag.
 */
package hudl.app.launcher.analytics.tag;

public class PanelEditOrderTag implements OmnitureTag {

    @Override
    public String getPageName() {
        return "Launcher: Edit Order";
    }
}
