/*
 * File-name suffix that Image appends for each orientation; landscape uses the bare name.
 */
package hudl.app.launcher.core;

public enum Orientation {
    LANDSCAPE(""),
    PORTRAIT("_port");
    final String suffix;

    Orientation(String suffix) {
        this.suffix = suffix;
    }
}
