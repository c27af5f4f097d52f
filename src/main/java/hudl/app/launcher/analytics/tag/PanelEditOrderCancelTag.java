/*
 * Analytics tag whose page name is always "Launcher: Cancel Order Edit".
 */
package hudl.app.launcher.analytics.tag;

public class PanelEditOrderCancelTag implements OmnitureTag {

    @Override
    public String getPageName() {
        return "Launcher: Cancel Order Edit";
    }
}
