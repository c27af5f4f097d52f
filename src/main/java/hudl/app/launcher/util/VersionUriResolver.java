package hudl.app.launcher.util;

import android.net.Uri;

import hudl.app.launcher.models.version.TimestampVersion;
import hudl.app.launcher.provider.ZipResolver;

public class VersionUriResolver {

    private final static Uri BASE_URI = Uri.parse("content://hudl.app.launcher");

    private final TimestampVersion currentVersion;
    private final ZipResolver zipResolver;

    public VersionUriResolver(TimestampVersion currentVersion, ZipResolver zipResolver) {
        this.currentVersion = currentVersion;
        this.zipResolver = zipResolver;
    }

    /**
     * The version is fixed at construction, so a new resolver is needed after the current version
     * changes.
     */
    public Uri resolve(String resource) {
        return zipResolver.existsInVersion(currentVersion, resource)
                ? getExternalFileUriForResource(resource)
                : getAssetsUriForResource(resource);
    }

    private Uri getExternalFileUriForResource(String resource) {
        return new Uri.Builder().scheme("file")
                .appendPath(zipResolver.getVersionPath(currentVersion))
                .appendPath(resource)
                .build();
    }

    private Uri getAssetsUriForResource(String resource) {
        return BASE_URI.buildUpon().appendPath(resource).build();
    }

}
