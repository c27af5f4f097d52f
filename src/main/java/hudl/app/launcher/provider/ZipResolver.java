/*
 * Builds file locations inside the app's cache directory: the archive name launcher.zip paired
 * with the cache directory itself, and one folder per version under versions.
 */
package hudl.app.launcher.provider;

import android.content.Context;

import hudl.app.launcher.models.version.TimestampVersion;

import java.io.File;

public class ZipResolver {

    private final Context context;

    private static final String ZIP_NAME = "launcher.zip";
    private static final String VERSIONS = "/versions/";

    public ZipResolver(Context context) {
        this.context = context;
    }

    public String getZipName() {
        return ZIP_NAME;
    }

    /**
     * Returns only the directory, not the archive's full path; getZipName supplies the file name.
     */
    public String getZipPath() {
        return context.getCacheDir().getPath();
    }

    private String getVersionsRoot() {
        return context.getCacheDir().getPath() + VERSIONS;
    }

    public File getVersionsRootPath() {
        return new File(getVersionsRoot());
    }

    /**
     * For a version whose path segment is S, this gives <cache>/versions/S/ with a trailing slash,
     * which existsInVersion then uses as the parent folder of the resource.
     */
    public String getVersionPath(TimestampVersion versionName) {
        return getVersionsRoot() + versionName.toPathSegment() + "/";
    }

    public boolean existsInVersion(TimestampVersion currentVersion, String resource) {
        return new File(getVersionPath(currentVersion), resource).exists();
    }

    @Override
    public String toString() {
        return "ZipResolver { "
                + "context = " + context
                + ", context.getClass().getName() = " + context.getClass().getName()
                + ", context.getCacheDir() = " + context.getCacheDir()
                + ", context.getCacheDir().getPath() = " + context.getCacheDir().getPath()
                + " }";
    }

}
