/*
 * Holds one relative image path and builds the full file path for a given orientation and quality.
 * Two images are equal when their paths are equal.
 */
package hudl.app.launcher.core;

public class Image {
    protected final String path;

    public String getPath(Orientation orientation, Quality quality) {
        // For example, path "tv" with PORTRAIT and HIGH gives "images/hi/tv_port.jpg". LANDSCAPE
        // adds no suffix and gives "images/hi/tv.jpg".
        return quality.prefix + "/" + path + orientation.suffix + quality.extension;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Image image = (Image) o;

        return !(path != null ? !path.equals(image.path) : image.path != null);

    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    public Image(String path) {
        this.path = path;
    }
}
