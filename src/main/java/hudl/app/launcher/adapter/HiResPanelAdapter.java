/*
 * Replaces the low-quality cached bitmap of each card with the high-quality image for the current
 * orientation, loaded through Picasso from the URI that ImageCache gives. The drawable already on
 * the view is used as both placeholder and error image, so the earlier bitmap stays visible while
 * loading and if loading fails.
 */
package hudl.app.launcher.adapter;

import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import hudl.app.launcher.analytics.LauncherAnalytics;
import hudl.app.launcher.controller.LauncherConfiguration;
import hudl.app.launcher.core.Image;
import hudl.app.launcher.core.Quality;
import hudl.app.launcher.core.ServicePanel;
import hudl.app.launcher.preference.AppOpeningCounterPreference;
import hudl.app.launcher.provider.ImageCache;

public class HiResPanelAdapter extends PanelAdapter {
    public HiResPanelAdapter(ServicePanel panel, PanelType panelType, ImageCache imageCache, AppOpeningCounterPreference appOpeningCounterPreference, LauncherConfiguration configuration, LauncherAnalytics launcherAnalytics) {
        super(panel, panelType, imageCache, appOpeningCounterPreference, configuration, launcherAnalytics);
    }

    @Override
    protected void loadImage(ImageView imageView, Image image) {
        Picasso.with(imageView.getContext())
                .load(getPath(image))
                .placeholder(imageView.getDrawable())
                .error(imageView.getDrawable())
                .into(imageView);
    }

    /**
     * The same Image path as the base class, but with Quality.HIGH, turned into a URI by the
     * cache.
     */
    private Uri getPath(Image image) {
        return imageCache.imageUri(image.getPath(configuration.getOrientation(), Quality.HIGH));
    }
}
