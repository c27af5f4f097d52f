/*
 * Read-only provider with one working call, which maps a content URI to an asset file descriptor.
 * Every other ContentProvider operation returns null or zero, so queries, inserts, updates and
 * deletes change nothing.
 */
package hudl.app.launcher.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the bundled configuration and images from assets as content://hudl.app.launcher/<path>,
 * the fallback of VersionUriResolver.
 */
public class AssetsProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // Dropping the leading slash turns the URI path into an asset-relative name, e.g.
            // /images/a.png becomes images/a.png. openFd works only for assets stored uncompressed
            // in the package.
            return getContext().getAssets().openFd(uri.getPath().substring(1));
        } catch (IOException e) {
            // Resolver callers expect FileNotFoundException, so the IOException is rethrown as one
            // with the URI in the message.
            throw new FileNotFoundException(uri + ": " + e.getMessage());
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
