/*
 * One drawer panel: an id, a title, its action cards, a style, a new flag and an optional extras
 * kind. Identity is the id alone, so two panels with the same id but different cards or titles are
 * equal. NONE marks a panel without extras and is the default of the five-argument constructor.
 */
package hudl.app.launcher.core;

import java.util.List;

public class ServicePanel {

    private final long id;
    private final String title;
    private final List<ActionCard> cards;
    private final Style style;
    private final BlinkBoxExtras extras;
    private final boolean isNew;

    public List<ActionCard> getCards() {
        return cards;
    }

    public ServicePanel(long id, String title, List<ActionCard> cards, Style style, boolean isNew) {
        this(id, title, cards, style, isNew, BlinkBoxExtras.NONE);
    }

    public ServicePanel(long id, String title, List<ActionCard> cards, Style style, boolean isNew, BlinkBoxExtras extras) {
        this.id = id;
        this.title = title;
        this.cards = cards;
        this.style = style;
        this.isNew = isNew;
        this.extras = extras;
    }

    public String getTitle() {
        return title;
    }

    public Style getStyle() {
        return style;
    }

    public long getId() {
        return id;
    }

    /**
     * True if at least one card has its new flag set; an empty card list gives false.
     */
    public boolean hasNewCard() {
        for(ActionCard ac: cards){
            if(ac.isNew()) return true;
        }
        return false;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean hasExtras() {
        return extras != BlinkBoxExtras.NONE;
    }

    public BlinkBoxExtras getExtras() {
        return extras;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ServicePanel that = (ServicePanel) o;

        return id == that.id;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its upper and lower halves, as Long.hashCode
        // does.
        return (int) (id ^ (id >>> 32));
    }

    public enum Style {
        TESCO, FF, BLINKBOX
    }

    public enum BlinkBoxExtras {
        MUSIC, MOVIES, BOOKS, NONE
    }

}
