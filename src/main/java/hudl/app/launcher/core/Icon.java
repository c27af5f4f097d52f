/*
 * An Image whose path is returned exactly as stored, ignoring orientation and quality, so an icon
 * has a single file.
 */
package hudl.app.launcher.core;

public class Icon extends Image {
    public Icon(String path) {
        super(path);
    }

    @Override
    public String getPath(Orientation orientation, Quality quality) {
        return getPath();
    }

    public String getPath() {
        return path;
    }
}
