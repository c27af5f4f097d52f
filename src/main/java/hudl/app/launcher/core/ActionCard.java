/*
 * Value type for one card in a service panel: text, title, icon, images, button, size, a new flag
 * and text widths per orientation. Cards are built through the nested Builder, and any field left
 * unset stays null, or false for the flag. Fields are final, but the images list is stored exactly
 * as passed in. equals and hashCode cover all eight fields and treat two nulls as equal. The
 * nested width type puts a default in place of any dimension given as 0.
 */
package hudl.app.launcher.core;

import java.util.List;

public class ActionCard {

    private final String text;
    private final TextContainerWidth textContainerWidth;
    private final List<Image> images;
    private final Icon icon;
    private final String title;
    private final Button button;
    private final Size size;
    private final boolean isNew;

    /**
     * Package-private, so code outside core creates cards through the Builder.
     */
    ActionCard(String text, TextContainerWidth textContainerWidth, List<Image> images, Icon icon, String title, Button button, Size size, boolean isNew) {
        this.text = text;
        this.textContainerWidth = textContainerWidth;
        this.images = images;
        this.icon = icon;
        this.title = title;
        this.button = button;
        this.size = size;
        this.isNew = isNew;
    }

    public String getText() {
        return text;
    }

    public TextContainerWidth getTextContainerWidth() {
        return textContainerWidth;
    }

    public List<Image> getImages() {
        return images;
    }

    public Icon getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public Button getButton() {
        return button;
    }

    public Size getSize() {
        return size;
    }

    /**
     * True only for an icon with a non-null, non-empty path. The factory always sets an Icon, so
     * for parsed cards this test tells whether the icon key had a value.
     */
    public boolean hasIcon() {
        return icon != null && !(icon.getPath() == null || icon.getPath().isEmpty());
    }

    public boolean isNew() {
        return isNew;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ActionCard that = (ActionCard) o;

        if (isNew != that.isNew) return false;
        if (button != null ? !button.equals(that.button) : that.button != null) return false;
        if (icon != null ? !icon.equals(that.icon) : that.icon != null) return false;
        if (images != null ? !images.equals(that.images) : that.images != null) return false;
        // Enum values are compared by identity, which also handles null.
        if (size != that.size) return false;
        if (text != null ? !text.equals(that.text) : that.text != null) return false;
        if (textContainerWidth != null ? !textContainerWidth.equals(that.textContainerWidth) : that.textContainerWidth != null)
            return false;
        if (title != null ? !title.equals(that.title) : that.title != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses the usual 31-multiplier combination. The field order differs from equals, but both
        // use the same eight fields, so equal cards hash equally.
        int result = textContainerWidth != null ? textContainerWidth.hashCode() : 0;
        result = 31 * result + (text != null ? text.hashCode() : 0);
        result = 31 * result + (images != null ? images.hashCode() : 0);
        result = 31 * result + (icon != null ? icon.hashCode() : 0);
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (button != null ? button.hashCode() : 0);
        result = 31 * result + (size != null ? size.hashCode() : 0);
        result = 31 * result + (isNew ? 1 : 0);
        return result;
    }

    /**
     * LARGE is the value the factory falls back to for a missing or unrecognised type.
     */
    public enum Size {
        LARGE,
        SMALL,
        MEDIUM
    }

    /**
     * Mutable builder whose setters return this for chaining. build reads the current field
     * values, so one builder can produce several cards.
     */
    public static class Builder {
        private String text;
        private TextContainerWidth textContainerWidth;
        private List<Image> images;
        private Icon icon;
        private String title;
        private Button button;
        private Size size;
        private boolean isNew;

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setTextContainerWidth(ActionCard.TextContainerWidth textContainerWidth) {
            this.textContainerWidth = textContainerWidth;
            return this;
        }

        public Builder setImages(List<Image> images) {
            this.images = images;
            return this;
        }

        public Builder setIcon(Icon icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setButton(Button button) {
            this.button = button;
            return this;
        }

        public Builder setSize(Size size) {
            this.size = size;
            return this;
        }

        public Builder setNew(boolean isNew) {
            this.isNew = isNew;
            return this;
        }

        public ActionCard build() {
            return new ActionCard(this.text, this.textContainerWidth, this.images, this.icon, this.title, this.button, this.size, this.isNew);
        }
    }

    public static class TextContainerWidth {
        /**
         * Used for any dimension passed to from as 0.
         */
        public static final int DEFAULT_WIDTH = 439;

        public final int landscapeWidth;
        public final int portraitWidth;

        /**
         * Package-private, so outside code goes through from, which applies the defaults.
         */
        TextContainerWidth(int landscapeWidth, int portraitWidth) {
            this.landscapeWidth = landscapeWidth;
            this.portraitWidth = portraitWidth;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            TextContainerWidth that = (TextContainerWidth) o;

            if (landscapeWidth != that.landscapeWidth) return false;
            return portraitWidth == that.portraitWidth;

        }

        @Override
        public int hashCode() {
            int result = landscapeWidth;
            result = 31 * result + portraitWidth;
            return result;
        }

        /**
         * Zero means unset: from(0, 300) gives landscape 439 and portrait 300. Any other value,
         * negatives included, passes through unchanged. The factory reads widths with optInt,
         * which gives 0 for a missing key, so missing widths become the default.
         */
        public static TextContainerWidth from(int landscapeWidth, int portraitWidth) {
            if (landscapeWidth == 0) {
                landscapeWidth = DEFAULT_WIDTH;
            }

            if (portraitWidth == 0) {
                portraitWidth = DEFAULT_WIDTH;
            }
            return new TextContainerWidth(landscapeWidth, portraitWidth);
        }
    }

}
