/*
 * Analytics tag with page name "Launcher: Navigation", sent for both drawer directions.
 */
package hudl.app.launcher.analytics.tag;

public class NavigationDrawerToggledTag implements OmnitureTag {

    @Override
    public String getPageName() {
        return "Launcher: Navigation";
    }

}
