/*
 * Decodes the low-quality landscape and portrait bitmap of each card image, and each card icon,
 * and keeps them keyed by the path strings they were loaded from. init walks panels, then cards,
 * then images, and decodeBitmap opens each path through the version resolver's URI on the calling
 * thread. The Map methods delegate to one HashMap. clear alone adds work, recycling bitmaps before
 * emptying it.
 */
package hudl.app.launcher.provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import hudl.app.launcher.core.ActionCard;
import hudl.app.launcher.core.Image;
import hudl.app.launcher.core.Orientation;
import hudl.app.launcher.core.Quality;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.core.ServicePanelList;
import hudl.app.launcher.util.VersionUriResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ImageCache implements Map<String, Bitmap> {

    private final Context context;
    private final VersionUriResolver resolver;

    private final Map<String, Bitmap> loResCache = new HashMap<>();

    public ImageCache(Context context, VersionUriResolver resolver) {
        this.context = context;
        this.resolver = resolver;
    }

    /**
     * Blocks until every image is decoded; the configuration provider calls it from its background
     * task.
     */
    public void init(ServicePanelList servicePanelList) {
        initWithoutThreads(servicePanelList);
    }

    private void initWithoutThreads(ServicePanelList servicePanelList) {
        for (ServicePanel service : servicePanelList.getPanels()) {
            for (ActionCard card : service.getCards()) {
                for (Image image : card.getImages()) {
                    fetchImageForCard(card, image);
                }
            }
        }
    }

    /**
     * The icon is decoded again for each image of the card, so a card with three images decodes it
     * three times, each put replacing the entry under the same path.
     */
    private void fetchImageForCard(ActionCard card, Image image) {
        try {
            String imagePathLand = image.getPath(Orientation.LANDSCAPE, Quality.LOW);
            Bitmap imageBitmapLand = decodeBitmap(imagePathLand);
            put(imagePathLand, imageBitmapLand);

            String imagePathPort = image.getPath(Orientation.PORTRAIT, Quality.LOW);
            Bitmap imageBitmapPort = decodeBitmap(imagePathPort);
            put(imagePathPort, imageBitmapPort);

            if (card.hasIcon()) {
                String iconPath = card.getIcon().getPath();
                Bitmap iconBitmap = decodeBitmap(iconPath);
                put(iconPath, iconBitmap);
            }

        } catch (IOException e) {
            // Rethrown as AssertionError, an Error rather than an Exception, so handlers catching
            // Exception do not stop it.
            throw new AssertionError(e);
        }
    }

    /**
     * BitmapFactory.decodeStream returns null for data it cannot decode, and that null is stored
     * under the path; try-with-resources closes the stream even when decoding throws.
     */
    private Bitmap decodeBitmap(String imagePath) throws IOException {
        try (InputStream input = context.getContentResolver().openInputStream(imageUri(imagePath))) {
            return BitmapFactory.decodeStream(input);
        }
    }

    public Uri imageUri(String path) {
        return resolver.resolve(path);
    }

    // Region implements map interface
    @Override
    public void clear() {
        // Skips nulls left by failed decodes; once recycled, a bitmap a caller still holds from
        // get can no longer be drawn.
        for (Bitmap bitmap : values()) {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        loResCache.clear();
    }

    @Override
    public boolean containsKey(Object key) {
        return loResCache.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return loResCache.containsValue(value);
    }

    /**
     * Returns the backing map's live view, as keySet and values do, so changes through it alter
     * the cache directly.
     */
    @Override
    public Set<Entry<String, Bitmap>> entrySet() {
        return loResCache.entrySet();
    }

    @Override
    public boolean equals(Object other) {
        return loResCache.equals(other);
    }

    @Override
    public Bitmap get(Object key) {
        return loResCache.get(key);
    }

    @Override
    public int hashCode() {
        return loResCache.hashCode();
    }

    @Override
    public boolean isEmpty() {
        return loResCache.isEmpty();
    }

    @Override
    public Set<String> keySet() {
        return loResCache.keySet();
    }

    @Override
    public Bitmap put(String key, Bitmap object) {
        return loResCache.put(key, object);
    }

    @Override
    public void putAll(Map<? extends String, ? extends Bitmap> map) {
        loResCache.putAll(map);
    }

    @Override
    public Bitmap remove(Object key) {
        return loResCache.remove(key);
    }

    @Override
    public int size() {
        return loResCache.size();
    }

    @Override
    public Collection<Bitmap> values() {
        return loResCache.values();
    }
}
