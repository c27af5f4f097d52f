/*
 * Contract for analytics tags: each supplies the page name to report.
 */
package hudl.app.launcher.analytics.tag;

public interface OmnitureTag {

    String getPageName();
}
