/*
 * Maps each conversion variable the launcher reports to the eVar number passed to setEvar.
 */
package hudl.app.launcher.analytics;

public enum OmnitureEvar {
    PREVIOUS_PAGE_NAME(15),
    SESSION_TYPE(22),
    CUSTOMER_ID(24),
    EVENT_NAME(45),
    BUILD_MODEL(56),
    PANELS_ORDER(72);

    public final int num;

    OmnitureEvar(int num) {
        this.num = num;
    }
}
