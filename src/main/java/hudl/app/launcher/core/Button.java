/*
 * Pairs a label with the Intent it fires. That Intent is the core package's own type, not
 * Android's. equals and hashCode cover both fields and handle null, and toString prints both.
 */
package hudl.app.launcher.core;

public class Button {
    private final String text;
    private final Intent intent;

    public Button(String text, Intent intent) {
        this.text = text;
        this.intent = intent;
    }

    public String getText() {
        return text;
    }

    public Intent getIntent() {
        return intent;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Button button = (Button) o;

        if (intent != null ? !intent.equals(button.intent) : button.intent != null) return false;
        if (text != null ? !text.equals(button.text) : button.text != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Matches equals: both fields feed the hash, with null counting as 0.
        int result = text != null ? text.hashCode() : 0;
        result = 31 * result + (intent != null ? intent.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Button{" + "text='" + text + '\'' +
                ", intent=" + intent +
                '}';
    }
}
