/*
 * Analytics tag whose page name is always "Launcher: Help".
 */
package hudl.app.launcher.analytics.tag;

public class DismissHelpTag implements OmnitureTag {

    @Override
    public String getPageName() {
        return "Launcher: Help";
    }
}
