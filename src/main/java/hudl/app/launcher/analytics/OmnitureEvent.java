/*
 * Success events a hit can carry, each with the identifier string reported for it.
 */
package hudl.app.launcher.analytics;

public enum OmnitureEvent {
    EVENT_10("event10"),
    EVENT_45("event45"),
    EVENT_65("event65");

    public final String name;

    OmnitureEvent(String name) {
        this.name = name;
    }
}
