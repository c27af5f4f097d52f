package hudl.app.launcher.analytics.tag;

/**
 * Fixed page name "Launcher: Home"; carries no other data.
 */
public class TButtonPressedTag implements OmnitureTag {
    @Override
    public String getPageName() {
        return "Launcher: Home";
    }

}
