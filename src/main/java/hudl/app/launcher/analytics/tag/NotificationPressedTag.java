/*
 * Analytics tag whose page name is always "Launcher: Open Notification".
 */
package hudl.app.launcher.analytics.tag;

public class NotificationPressedTag implements OmnitureTag {
    @Override
    public String getPageName() {
        return "Launcher: Open Notification";
    }
}
