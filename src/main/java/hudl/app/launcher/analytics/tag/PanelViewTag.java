/*
 * Stores raw titles and adds the "Launcher: " prefix on each read, so a title of "Video" reads
 * back as "Launcher: Video".
 */
package hudl.app.launcher.analytics.tag;

public class PanelViewTag implements OmnitureTag {

    private String pageName;
    private String previousPageName;

    public PanelViewTag(String pageName, String previousPageName) {
        this.pageName = pageName;
        this.previousPageName = previousPageName;
    }

    @Override
    public String getPageName() {
        return "Launcher: " + pageName;
    }

    public String getPreviousPageName() {
        return "Launcher: " + previousPageName;
    }
}
