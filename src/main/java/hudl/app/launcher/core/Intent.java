/*
 * Value object that pairs a button's action string with its URI. Either field may be null, and
 * equality and hashing both use the two fields, so two intents read with the same values compare
 * equal.
 */
package hudl.app.launcher.core;

/**
 * Immutable action and URI of a card's button, as read from the configuration.
 */
public class Intent {
    private final String action;
    private final String uri;

    public Intent(String action, String uri) {
        this.action = action;
        this.uri = uri;
    }

    public String getAction() {
        return action;
    }

    public String getUri() {
        return uri;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Intent intent = (Intent) o;

        // The comparison allows null: two null actions match, but null against a non-null action
        // does not. The uri line below follows the same rule.
        if (action != null ? !action.equals(intent.action) : intent.action != null) return false;
        if (uri != null ? !uri.equals(intent.uri) : intent.uri != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = action != null ? action.hashCode() : 0;
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Intent{" + "action='" + action + '\'' +
                ", uri='" + uri + '\'' +
                '}';
    }
}
