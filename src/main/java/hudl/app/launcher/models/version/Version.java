/*
 * Base for comparable versions: ordering delegates to the wrapped name, and each subclass defines
 * its text form through toPathSegment.
 */
package hudl.app.launcher.models.version;

public abstract class Version<T extends Comparable<T>> implements Comparable<Version<T>> {
    protected final T name;

    public Version(T name) {
        this.name = name;
    }

    @Override
    public int compareTo(Version<T> another) {
        return name.compareTo(another.name);
    }

    public T getName() {
        return name;
    }

    public abstract String toPathSegment();
}
