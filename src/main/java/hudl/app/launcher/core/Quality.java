/*
 * Folder prefix and file extension that Image uses for each quality. Both levels use .jpg and
 * differ only by folder.
 */
package hudl.app.launcher.core;

public enum Quality {
    HIGH("images/hi", ".jpg"),
    LOW("images/lo", ".jpg");
    final String prefix;
    final String extension;

    Quality(String prefix, String extension) {
        this.prefix = prefix;
        this.extension = extension;
    }


}
